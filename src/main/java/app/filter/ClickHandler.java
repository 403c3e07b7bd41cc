/*
 * Routes view clicks for several screens through one listener whose integer kind, fixed at
 * construction, picks the branch in onClick. The target field holds the screen or adapter that
 * owns the click, and argument carries the data that kind needs. The branches start searches on
 * the home and stop screens, show a confirmation dialog over shared preferences, and open stop
 * dialogs through an adapter's ETA helper. Others open an info web page, restart a map activity
 * with another route, or toggle the favourites edit mode. Both objects are cast only when a click
 * arrives, so a kind paired with the wrong types fails with ClassCastException at that point.
 */
package app.filter;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.timepicker.MaterialTimePicker;
import com.ralriria.nextbus.R;
import com.ralriria.nextbus.controller.busInfoMap.NextBusInfoGMapActivity;
import com.ralriria.nextbus.controller.busInfoMap.NextBusInfoOMapActivity;
import com.ralriria.nextbus.controller.busInfoMap.NextBusInfoWebActivity;
import com.ralriria.nextbus.model.BusRoute;
import com.ralriria.nextbus.model.BusStop;
import com.ralriria.nextbus.ui.favourite.FavouriteFragment;
import com.ralriria.nextbus.ui.home.HomeFragment;
import com.ralriria.nextbus.ui.setting.SettingFragment;
import com.ralriria.nextbus.ui.stop.StopFragment;

import app.belvario.BusEtaHelper;
import app.nextbus.ui.FavouriteAdapter;
import app.nextbus.ui.StopAdapter;
import app.nextbus.ui.StopListAdapter;
import app.nextbus.ui.StopRecyclerAdapter;
import app.setting.listener.ClickListener;
import app.setting.listener.DismissDialogListener;

public final class ClickHandler implements View.OnClickListener {
    /**
     * Values 0 to 12 have their own cases, and 4 and 5 do nothing; any other value falls to the
     * default branch, which toggles the favourites edit mode.
     */
    public final int kind;
    public final Object target;
    public final Object argument;

    public ClickHandler(int i, Object obj, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object obj = this.argument;
        Object obj2 = this.target;
        switch (kind) {
            // Kind 0 passes the fragment's own searchEdit field, read at click time, together with
            // the argument view.
            case 0:
                ((HomeFragment) obj2).onSearch(((HomeFragment) obj2).searchEdit, (View) obj);
                return;
            case 1:
                SettingFragment settingFragment = (SettingFragment) obj2;
                // getClass() throws NullPointerException when target is null, before any dialog is
                // built.
                settingFragment.getClass();
                // Cancel only dismisses the dialog, and the OK listener receives both the fragment
                // and the SharedPreferences argument, so this branch leaves the preferences
                // untouched until the user confirms.
                new AlertDialog.Builder(settingFragment.getActivity()).setTitle(R.string.clear_confirm_title).setMessage(R.string.clear_confirm_message).setPositiveButton(R.string.action_ok, new ClickListener(0, settingFragment, (SharedPreferences) obj)).setNegativeButton(R.string.action_cancel, new DismissDialogListener(4)).show();
                return;
            // Unlike kind 0, the edit text comes from argument and the view comes from the
            // fragment's rootView.
            case 2:
                ((StopFragment) obj2).onSearch((EditText) obj, ((StopFragment) obj2).rootView);
                return;
            case 3:
                ((StopFragment) obj2).initMap((Bundle) obj);
                return;
            case 4:
                // Snackbar's own action click (a library-internal member) is left out of this build.
                return;
            case 5:
                // The time picker's own mode toggle (a library-internal member) is left out of this build.
                return;
            case 6:
                StopListAdapter stopListAdapter = (StopListAdapter) obj2;
                stopListAdapter.getClass();
                com.google.firebase.database.android.e_2 routeCallback = new com.google.firebase.database.android.e_2(stopListAdapter, 21);
                // Only the stop comes from the click; the route is whatever the adapter's route
                // field holds at click time.
                BusRoute busRoute = stopListAdapter.route;
                BusStop busStop = (BusStop) obj;
                stopListAdapter.fareFetcher.showStopDialog(busRoute, busStop, routeCallback);
                return;
            case 7:
                StopAdapter stopAdapter = (StopAdapter) obj2;
                BusEtaHelper etaHelper = stopAdapter.handler;
                // A null helper means the click is ignored with no feedback; kind 8 repeats this
                // for the recycler adapter with its own callback.
                if (etaHelper != null) {
                    com.google.firebase.database.android.e_2 stopCallback = new com.google.firebase.database.android.e_2(stopAdapter, 22);
                    etaHelper.showStopItems((BusStop) obj, stopCallback);
                    return;
                }
                return;
            case 8:
                StopRecyclerAdapter stopRecyclerAdapter = (StopRecyclerAdapter) obj2;
                BusEtaHelper etaHelper2 = stopRecyclerAdapter.handler;
                if (etaHelper2 != null) {
                    com.google.firebase.database.android.e_2 stopCallback2 = new com.google.firebase.database.android.e_2(stopRecyclerAdapter, 23);
                    etaHelper2.showStopItems((BusStop) obj, stopCallback2);
                    return;
                }
                return;
            case 9:
                NextBusInfoGMapActivity nextBusInfoGMapActivity = (NextBusInfoGMapActivity) obj2;
                nextBusInfoGMapActivity.getClass();
                Intent intent = new Intent();
                // The argument must be a String array of at least three entries: index 1 is the
                // page URL and index 2 a flag, while index 0 is not read here.
                String[] strArr = (String[]) obj;
                intent.putExtra("InfoWebUrl", strArr[1]);
                intent.setClass(nextBusInfoGMapActivity.getApplicationContext(), NextBusInfoWebActivity.class);
                // When the flag equals "0", a warning dialog is shown first and its OK listener is
                // handed the prepared intent; any other flag value opens the page at once.
                if (strArr[2].equals("0")) {
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(nextBusInfoGMapActivity);
                    builder.setTitle(R.string.textWarning);
                    builder.setMessage(R.string.textInfoWebAlert);
                    builder.setPositiveButton(R.string.txtAlertOK, new ClickListener(1, nextBusInfoGMapActivity, intent));
                    builder.setNegativeButton(R.string.txtAlertCANCEL, new DismissDialogListener(2));
                    builder.show();
                    return;
                }
                nextBusInfoGMapActivity.startActivity(intent);
                return;
            case 10:
                NextBusInfoGMapActivity nextBusInfoGMapActivity2 = (NextBusInfoGMapActivity) obj2;
                nextBusInfoGMapActivity2.getClass();
                Intent intent2 = new Intent();
                intent2.putExtra("BusRoute", (BusRoute) obj);
                // Starting a fresh instance of the same activity with the new route, then
                // finishing this one, swaps the route without leaving the old map on the back
                // stack; kind 11 does the same for the other map activity.
                intent2.setClass(nextBusInfoGMapActivity2.getApplicationContext(), NextBusInfoGMapActivity.class);
                nextBusInfoGMapActivity2.startActivity(intent2);
                nextBusInfoGMapActivity2.finish();
                return;
            case 11:
                NextBusInfoOMapActivity nextBusInfoOMapActivity = (NextBusInfoOMapActivity) obj2;
                nextBusInfoOMapActivity.getClass();
                Intent intent3 = new Intent();
                intent3.putExtra("BusRoute", (BusRoute) obj);
                intent3.setClass(nextBusInfoOMapActivity.getApplicationContext(), NextBusInfoOMapActivity.class);
                nextBusInfoOMapActivity.startActivity(intent3);
                nextBusInfoOMapActivity.finish();
                return;
            case 12:
                NextBusInfoOMapActivity nextBusInfoOMapActivity2 = (NextBusInfoOMapActivity) obj2;
                nextBusInfoOMapActivity2.getClass();
                Intent intent4 = new Intent();
                String[] strArr2 = (String[]) obj;
                intent4.putExtra("InfoWebUrl", strArr2[1]);
                intent4.setClass(nextBusInfoOMapActivity2.getApplicationContext(), NextBusInfoWebActivity.class);
                // Same flow as kind 9, with its own listener and dismiss kinds for this activity.
                if (strArr2[2].equals("0")) {
                    androidx.appcompat.app.AlertDialog.Builder builder2 = new androidx.appcompat.app.AlertDialog.Builder(nextBusInfoOMapActivity2);
                    builder2.setTitle(R.string.textWarning);
                    builder2.setMessage(R.string.textInfoWebAlert);
                    builder2.setPositiveButton(R.string.txtAlertOK, new ClickListener(2, nextBusInfoOMapActivity2, intent4));
                    builder2.setNegativeButton(R.string.txtAlertCANCEL, new DismissDialogListener(3));
                    builder2.show();
                    return;
                }
                nextBusInfoOMapActivity2.startActivity(intent4);
                return;
            default:
                FavouriteFragment favouriteFragment = (FavouriteFragment) obj2;
                // The fragment's flag is flipped first, so the adapter and the button label below
                // both read the new state.
                favouriteFragment.editMode = !favouriteFragment.editMode;
                // Each known adapter type gets the flag, a refresh, and the fragment's
                // itemTouchHelper, stored in touchHelper or callback respectively; any other
                // adapter is only refreshed, and a missing adapter is skipped.
                if (favouriteFragment.recyclerView.getAdapter() instanceof FavouriteAdapter) {
                    ((FavouriteAdapter) favouriteFragment.recyclerView.getAdapter()).editMode = favouriteFragment.editMode;
                    ((FavouriteAdapter) favouriteFragment.recyclerView.getAdapter()).notifyDataSetChanged();
                    ((FavouriteAdapter) favouriteFragment.recyclerView.getAdapter()).touchHelper = favouriteFragment.itemTouchHelper;
                } else if (favouriteFragment.recyclerView.getAdapter() instanceof StopRecyclerAdapter) {
                    ((StopRecyclerAdapter) favouriteFragment.recyclerView.getAdapter()).editMode = favouriteFragment.editMode;
                    ((StopRecyclerAdapter) favouriteFragment.recyclerView.getAdapter()).notifyDataSetChanged();
                    ((StopRecyclerAdapter) favouriteFragment.recyclerView.getAdapter()).callback = favouriteFragment.itemTouchHelper;
                } else if (favouriteFragment.recyclerView.getAdapter() != null) {
                    favouriteFragment.recyclerView.getAdapter().notifyDataSetChanged();
                }
                // The button shows the action the next click will perform: the done label while
                // editing, the edit label otherwise.
                String string = favouriteFragment.getString(favouriteFragment.editMode ? R.string.done : R.string.edit);
                ((Button) obj).setText(string);
                return;
        }
    }
}
