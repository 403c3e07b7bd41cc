/*
 * Carries three public, mutable fields on an AdapterBase subclass: a database handle of type e_2,
 * an int array of colours and a LayoutInflater.
 */
package app.nextbus.ui;

import android.view.LayoutInflater;

import base.AdapterBase;
import com.google.firebase.database.android.e_2;

public final class DatabaseListBase extends AdapterBase {
    public e_2 database;
    public int[] colors;
    public LayoutInflater inflater;
}
