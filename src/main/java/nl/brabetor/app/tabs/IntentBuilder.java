/*
 * Fluent helper that builds an Intent from an action or a target activity class, adds string or
 * boolean extras and flags, and hands it out.
 */
package nl.brabetor.app.tabs;

import android.content.Context;
import android.content.Intent;

public class IntentBuilder
{
    Intent intent;

    private IntentBuilder(Intent template)
    {
        // Copies the template with Intent's copy constructor.
        intent = new Intent(template);
    }

    public static IntentBuilder create(String action)
    {
        return new IntentBuilder(new Intent(action));
    }

    public static IntentBuilder create(Context ctx, Class<?> toActivity)
    {
        return new IntentBuilder(new Intent(ctx, toActivity));
    }

    public IntentBuilder with(String name, String data)
    {
        intent.putExtra(name, data);
        return this;
    }

    public IntentBuilder flag(int flags)
    {
        intent.addFlags(flags);
        return this;
    }

    public IntentBuilder with(String name, boolean data)
    {
        intent.putExtra(name, data);
        return this;
    }

    /**
     * Returns the builder's own Intent, not a copy, so later builder calls still change it.
     */
    public Intent get()
    {
        return intent;
    }

}
