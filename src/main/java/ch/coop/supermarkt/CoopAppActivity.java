package ch.coop.supermarkt;

import android.content.Intent;

import java.util.HashMap;

import org.appcelerator.titanium.TiRootActivity;

import ch.include7.jb4a.Jb4aModule;

/**
 * Launcher activity for the app. Startup comes from TiRootActivity; a tapped push notification
 * reaches the running app here, and its _od value goes to the push module's callback.
 */
public final class CoopAppActivity
    extends TiRootActivity
{
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        String od = intent.getStringExtra("_od");
        Jb4aModule module = Jb4aModule.getInstance();
        if (od != null && module != null) {
            HashMap<String, Object> messageData = new HashMap<>();
            messageData.put("_od", od);
            module.fireMessageIfNotInForeground(messageData);
        }
    }
}
