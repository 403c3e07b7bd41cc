package holders;

import android.view.View;

/**
 * Views of one StopAdapter row, kept as the row's tag.
 */
public final class WorkDatabaseHelper {
    public View nameView;
    public View distanceView;
    public View actionButton;
    public View companyIcon;
}
