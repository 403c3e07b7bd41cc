// Stand-in for androidx.profileinstaller (ProfileInstaller.DiagnosticsCallback, renamed) internal type InstallDiagnostics: only the members that SupportAdapter.java calls; not used by the app's jobs.
package installer;

import java.io.Serializable;

public interface InstallDiagnostics {
    void onResult(int resultCode, Serializable data);

    void onProfileCompressed();
}
