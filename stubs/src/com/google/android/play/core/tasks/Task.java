// Stand-in for Play Core's Task: one that has already succeeded with its result.
package com.google.android.play.core.tasks;

public class Task<ResultT>
{
    private final ResultT mResult;

    public Task(ResultT result)
    {
        mResult = result;
    }

    public Task<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener)
    {
        listener.onSuccess(mResult);
        return this;
    }
}
