/*
 * Starts the upgrade flow by handing the stored LaunchHost to a new UpgradeTask each time onLaunch
 * runs.
 */
package com.cyvivio.app;

import unnamed.LaunchHost;
import unnamed.UpgradeTask;

public class LauncherImpl implements Launcher{

    private LaunchHost launcher;

    public LauncherImpl(LaunchHost launcher){
        this.launcher = launcher;
    }

    @Override
    public void onLaunch() {
        new UpgradeTask(launcher).launch();
    }

}
