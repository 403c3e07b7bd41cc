/*
 * Declares an empty final subclass that adds no members to its parent.
 */
package app.view;

import androidx.core.view.H_2;

public final class ViewListenerPrimary extends H_2
{
}
