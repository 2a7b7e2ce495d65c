/*
 * Base fragment that keeps the attaching activity as hostCallback when that activity implements
 * HostActivityListener, and offers a helper that posts work to the main thread.
 */
package nl.brabetor.app.tabs;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.fragment.app.Fragment;

public class HostAwareFragment extends Fragment
{
    protected HostActivityListener hostCallback;
    private Handler mainHandler;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Posts even when already on the main thread, so the task runs later. Only valid after
     * onCreate has created the handler.
     */
    final void runOnUiThread(Runnable task)
    {
        mainHandler.post(task);
    }

    @Override
    public void onAttach(Context context)
    {
        // hostCallback stays null for hosts that don't implement the listener and is cleared again
        // in onDetach, so subclasses must check it for null.
        if(context instanceof HostActivityListener) {
            this.hostCallback = (HostActivityListener)context;
        }
        super.onAttach(context);
    }

    public void onDetach()
    {
        hostCallback = null;
        super.onDetach();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Log.d("host_aw", "Resume: " + getClass().getSimpleName() + hashCode());
    }

    public void onPause()
    {
        super.onPause();
        Log.d("host_aw", "Pause: " + getClass().getSimpleName() + hashCode());
    }
}
