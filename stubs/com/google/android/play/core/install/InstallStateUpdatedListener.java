// Stand-in for Play Core's InstallStateUpdatedListener.
package com.google.android.play.core.install;

import androidx.annotation.NonNull;

public interface InstallStateUpdatedListener {

    void onStateUpdate(@NonNull InstallState state);
}
