/*
 * Shows saved favourites in a single-column RecyclerView whose adapter depends on a mode.
 * onCreateView builds the shared helpers (ad loader, EtaService-backed BusEtaHelper, handlers,
 * preferences) and then either reveals the unavailable text or calls loadFavourites.
 * showFavourites renders a given list with a FavouriteAdapter for mode 1 or a StopRecyclerAdapter
 * for mode 2, replacing the swipe helper each time. The lifecycle overrides set the static
 * AppUtils.routesLoaded flag to true in onStart and onResume, and to false in onPause, onStop,
 * onDestroyView and onDestroy.
 */
package com.ralriria.nextbus.ui.favourite;

import app.belvario.BusEtaHelper;

import app.tasks.DispatchTask;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.filter.ClickHandler;
import app.nextbus.ui.FavouriteAdapter;
import app.nextbus.ui.StopRecyclerAdapter;
import app.util2.AppUtils;
import favourite.ui.FavouriteBundle;
import favourite.ui.FavouriteListCallback;
import favourite.ui.FavouriteSwipeCallback;
import favourite.ui.FavouriteTabListener;
import nextbus.parse.BannerAdLoader;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.internal.persistence.a_2;
import com.ralriria.nextbus.R;
import com.ralriria.nextbus.service.EtaService;
import com.ralriria.nextbus.service.FirebaseDataService;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class FavouriteFragment extends Fragment {
    public BusEtaHelper stopAdapter;

    public Handler uiHandler;
    public Handler workHandler;
    public BannerAdLoader routeAdapter;
    public SharedPreferences prefs;

    /**
     * Kept so the previous swipe helper can be detached before a new one is attached for the next
     * list.
     */
    public ItemTouchHelper itemTouchHelper;
    public RecyclerView recyclerView; 
    public boolean loaded = false;
    public boolean editMode = false;


    /**
     * Does nothing when the fragment is detached or routes is null; a mode other than 1 or 2 still
     * resets the layout manager and swipe helper but sets no new adapter.
     */
    public final void showFavourites(ArrayList routes, View repository, int mode) {
        if (getActivity() == null || routes == null) {
            return;
        }
        
        RecyclerView rv = this.recyclerView;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);

        rv.setLayoutManager(gridLayoutManager);

        ItemTouchHelper helper = this.itemTouchHelper;
        if (helper != null) {
            // Detaching first stops the old helper, which holds the previous list and mode, from
            // handling swipes on the same view alongside the new one.
            helper.attachToRecyclerView((RecyclerView) null);
        }
        RecyclerView rv2 = this.recyclerView;
        FavouriteSwipeCallback swipeCallback = 
                new FavouriteSwipeCallback(this, routes, mode, repository, rv2);

        // A fresh helper per call binds the swipe callback to this call's list, mode and view.
        this.itemTouchHelper = new ItemTouchHelper(swipeCallback);

        this.itemTouchHelper.attachToRecyclerView(this.recyclerView);

        if (mode == 1) {
            FragmentActivity activity = getActivity();
            BannerAdLoader routeAdapter = this.routeAdapter;
            FavouriteAdapter adapter = new FavouriteAdapter(activity, routes, routeAdapter);
            this.recyclerView.setAdapter(adapter);
            FavouriteBundle dragItemHelper = new FavouriteBundle(this, routes);
            adapter.favouriteList = dragItemHelper;
            // The DispatchTask is run synchronously here rather than posted to either handler.
            DispatchTask dispatchTask = new DispatchTask(14, this, adapter , false);
            dispatchTask.run();
            return;
        }
        if (mode == 2) {
            // Each route is mapped through a_2(6) into the list the stop adapter shows, while the
            // drag helper below keeps the unmapped routes.
            List homeStopList = (List) routes.stream().map(new a_2(6)).collect(Collectors.toList());
            FragmentActivity activity = getActivity();
            BusEtaHelper stopController = this.stopAdapter;
            
            StopRecyclerAdapter stopAdapter2 = new StopRecyclerAdapter(activity, homeStopList, stopController);
            this.recyclerView.setAdapter(stopAdapter2);
            FavouriteBundle dragHelper = new FavouriteBundle(this, routes);
            stopAdapter2.itemHelper = dragHelper;
        }
    }

    /**
     * Loads nothing when isCannotUseFirebase is true or no service exists, the same checks
     * onCreateView uses to show the empty-state text instead. The route load uses callback mode 0.
     */
    public final void loadFavourites(View rootView) {
        if (AppUtils.isCannotUseFirebase(getActivity())) {
            return;
        }
        FirebaseDataService stopQueryCallback = AppUtils.languageListener;
        if (stopQueryCallback != null) {
            FavouriteListCallback listCallback = 
                    new FavouriteListCallback(this, rootView, 0);

            stopQueryCallback.loadFavouriteRoutes(listCallback);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        
        View root = inflater.inflate(R.layout.fragment_favourite, container, false);
        EtaService repo = new EtaService(getActivity());
        routeAdapter = new BannerAdLoader(getActivity(), getContext());
        stopAdapter = new BusEtaHelper(getActivity(), repo , routeAdapter);

        TabLayout layout = root.findViewById(R.id.favourite_tabs);
        // Both handlers are bound to the looper of the thread running onCreateView, which is the
        // main thread for fragment callbacks.
        uiHandler = new Handler(Looper.myLooper());
        workHandler = new Handler(Looper.myLooper());
        recyclerView = root.findViewById(R.id.rvFavouriteStops);

        if (getActivity() != null) {
             // prefs stays null if the fragment has no activity at this point.
             prefs = getActivity().getSharedPreferences(
                     "nextBus", 0);
        }

        BannerAdLoader adHelper = routeAdapter;
        adHelper.loadBannerAd(root);
       
        if (AppUtils.isCannotUseFirebase(getActivity()) || AppUtils.languageListener == null) {
            ((TextView) root.findViewById(R.id.favourite_unavailable)).setVisibility(View.VISIBLE);
        } else {
            loadFavourites(root);
        }
        layout.addOnTabSelectedListener(new FavouriteTabListener(this, root));
        Button button = root.findViewById(R.id.btnFavouriteStopOptions);
        button.setOnClickListener(new ClickHandler(13, this, button));
        return root;
    }

    @Override // androidx.fragment.app.Fragment
    public final void onDestroy() {
        AppUtils.routesLoaded = false;
        super.onDestroy();
    }

    @Override // androidx.fragment.app.Fragment
    public final void onDestroyView() {
        AppUtils.routesLoaded = false;
        super.onDestroyView();
    }

    @Override // androidx.fragment.app.Fragment
    public final void onPause() {
        AppUtils.routesLoaded = false;
        super.onPause();
    }

    @Override // androidx.fragment.app.Fragment
    public final void onResume() {
        // Set before calling super, so the flag is already true while the base class handles the
        // resume.
        AppUtils.routesLoaded = true;
        super.onResume();
    }

    @Override // androidx.fragment.app.Fragment
    public final void onStart() {
        AppUtils.routesLoaded = true;
        super.onStart();
    }

    @Override // androidx.fragment.app.Fragment
    public final void onStop() {
        // Every teardown callback clears the flag, so it ends false whichever of pause, stop or
        // destroy runs last.
        AppUtils.routesLoaded = false;
        super.onStop();
    }
}
