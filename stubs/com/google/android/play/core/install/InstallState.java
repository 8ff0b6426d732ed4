// Stand-in for Play Core's InstallState: the state of an update's install.
package com.google.android.play.core.install;

public final class InstallState {

    private final int installStatus;

    InstallState(int installStatus) {
        this.installStatus = installStatus;
    }

    public int installStatus() {
        return installStatus;
    }
}
