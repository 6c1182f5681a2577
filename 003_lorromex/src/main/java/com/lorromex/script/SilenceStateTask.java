/*
 * Runnable that puts the recorder, reached through the timeout's parent, into the Checking silence
 * state and then runs its silence check.
 */
package com.lorromex.script;

class SilenceStateTask implements Runnable
{
	final SilenceRecordTimeout holder;
	
    SilenceStateTask(SilenceRecordTimeout context)
    {
        holder = context;
    }

    public void run()
    {
        holder.parent.owner.recorder.m_silenceState = ScriptRecorder.SilenceState.Checking;
        holder.parent.owner.recorder.checkSilence();
    }
}
