/*
 * Answers the Titanium runtime's questions about the app with fixed values: each ITiAppInfo getter
 * returns a literal, so changing the reported id, name, version or flags means editing the
 * matching return statement here.
 */
package ch.coop.supermarkt;

import org.appcelerator.titanium.ITiAppInfo;
import org.appcelerator.titanium.TiApplication;

public final class CoopAppAppInfo
    implements ITiAppInfo
{
    private static final String LCAT = "AppInfo";

    public CoopAppAppInfo(TiApplication app)
    {
    }

    /**
     * Reports a production deployment rather than a development or test one.
     */
    @Override
    public String getDeployType()
    {
        return "production";
    }

    @Override
    public String getId()
    {
        return "ch.coop.supermarkt";
    }

    @Override
    public String getName()
    {
        return "Marktwerk App";
    }

    @Override
    public String getVersion()
    {
        return "3.6.0";
    }

    @Override
    public String getPublisher()
    {
        return "Marktwerk";
    }

    @Override
    public String getUrl()
    {
        return "http://www.marktwerk.example";
    }

    @Override
    public String getCopyright()
    {
        return "2020 Marktwerk";
    }

    @Override
    public String getDescription()
    {
        return "TR03";
    }

    @Override
    public String getIcon()
    {
        return "appicon.png";
    }

    /**
     * Returns false, so the runtime treats analytics as disabled for this app.
     */
    @Override
    public boolean isAnalyticsEnabled()
    {
        return false;
    }

    @Override
    public String getGUID()
    {
        return "00000000-0000-0000-0000-000000000000";
    }

    /**
     * The app does not ask to start in fullscreen mode.
     */
    @Override
    public boolean isFullscreen()
    {
        return false;
    }

    @Override
    public String getBuildType()
    {
        return "";
    }
}
