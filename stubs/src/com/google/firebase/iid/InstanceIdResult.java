// Stand-in for Firebase Instance ID's result: the instance ID and its token.
package com.google.firebase.iid;

public class InstanceIdResult
{
    private final String mId;
    private final String mToken;

    InstanceIdResult(String id, String token)
    {
        mId = id;
        mToken = token;
    }

    public String getId()
    {
        return mId;
    }

    public String getToken()
    {
        return mToken;
    }
}
