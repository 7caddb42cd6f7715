// Stand-in for Firebase Instance ID: an ID and a token made once and kept.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId
{
    private static final FirebaseInstanceId sInstance = new FirebaseInstanceId();

    private final Task<InstanceIdResult> mInstanceId;

    private FirebaseInstanceId()
    {
        String id = UUID.randomUUID().toString();
        mInstanceId = Tasks.forResult(new InstanceIdResult(id, id + ":" + UUID.randomUUID()));
    }

    public static FirebaseInstanceId getInstance()
    {
        return sInstance;
    }

    public Task<InstanceIdResult> getInstanceId()
    {
        return mInstanceId;
    }
}
