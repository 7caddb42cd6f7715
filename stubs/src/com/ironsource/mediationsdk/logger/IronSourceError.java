// Stand-in for ironSource's error.
package com.ironsource.mediationsdk.logger;

/**
 * Unlike the SDK, no getters.
 */
public class IronSourceError
{
    private final int mErrorCode;
    private final String mErrorMessage;

    public IronSourceError(int errorCode, String errorMessage)
    {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }
}
