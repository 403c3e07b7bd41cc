/*
 * Shows a searchable grid of transport routes, filtered by a text query and by region chips.
 * onCreateView fills allStops either at once from the cached AppUtils.routeList and lineList or,
 * when that cache is empty, by starting two asynchronous loads joined through a shared counter; it
 * also binds the notice text, the region label, eight chips and the search controls. onSearch
 * records the query and filters allStops, and showStops sorts, filters and displays a list.
 * matchVariants adds further matches by substituting variant words from the zh-HK table of
 * AppUtils.etaJson into the query.
 */
package com.ralriria.nextbus.ui.home;

import app.filter.ClickHandler;
import app.filter.EditorActionHandler;
import app.filter.FilterPredicate;
import app.filter.HomeListCallback;
import app.filter.DispatchRunnable;
import app.filter.HomeRouteFilter;
import app.filter.MatchPredicate;
import app.filter.MultiCallback;
import app.filter.ResultClickListener;
import app.filter.SortComparator;

import app.belvario.BusEtaHelper;

import app.filter2.ChipHolder;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.nextbus.ui.RouteListAdapter;
import app.util2.AppUtils;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ralriria.nextbus.R;
import com.ralriria.nextbus.service.EtaService;
import com.ralriria.nextbus.service.FirebaseDataService;
import nextbus.parse.BannerAdLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import app.helper.Preconditions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {
    public EditText searchEdit;
    public BusEtaHelper busStopController;
    /**
     * Set to "" in onCreateView and to the search text in onSearch; showStops calls isEmpty on it,
     * so it must be set before showStops runs.
     */
    public String query;
    public SharedPreferences prefs;
    /**
     * Rebuilt in onCreateView; onSearch always filters this full list, not the list shown last.
     */
    public ArrayList allStops = new ArrayList<>();

    /**
     * Sorts the given list in place, so the caller's list is reordered; a null list or a detached
     * fragment shows nothing and leaves the loading text visible.
     */
    public final void showStops(View rootView, List list) {
        if (list == null || getActivity() == null) {
            return;
        }
        list.sort(new SortComparator(4));

        TextView textView = (TextView) rootView.findViewById(R.id.home_loading);
        if (textView != null) {
            textView.setVisibility(View.GONE);
        }
        GridView gridView = (GridView) rootView.findViewById(R.id.home_route_list);
        FilterPredicate filterPredicate = new FilterPredicate(0);
        List stopModels = (List) list.stream().filter(filterPredicate).collect(Collectors.toList());

        if (!this.query.isEmpty()) {
            HomeRouteFilter routeFilter = new HomeRouteFilter(this, 0);
            List matchedStops = (List) stopModels.stream().filter(routeFilter).collect(Collectors.toList());

            // If matchVariants throws, stopModels is never reassigned, so the whole
            // FilterPredicate(0) result is shown and the error is recorded in Crashlytics.
            try {
                ArrayList matchedVariants = matchVariants(this.query, stopModels);
                if (!matchedVariants.isEmpty()) {
                    matchedStops.addAll(matchedVariants);
                }
                stopModels = matchedStops;
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        RouteListAdapter routeListAdapter = new RouteListAdapter(getActivity(), stopModels);
        gridView.setAdapter(routeListAdapter);
        gridView.setOnItemClickListener(new ResultClickListener(this, 0));
    }

    /**
     * Returns an empty list when etaJson is null. Otherwise, for each zh-HK entry whose oriWord
     * occurs in the query, it replaces every occurrence with variantWord and collects the items
     * MatchPredicate accepts for the rewritten text, appending them in table order. Example: query
     * "AB" with oriWord "A" and variantWord "C" is matched as "CB". A missing array or field
     * throws JSONException.
     */
    public final ArrayList matchVariants(String queryText, List list) throws JSONException {
        ArrayList arrayList = new ArrayList();

        JSONObject jSONObject = AppUtils.etaJson;
        if (jSONObject == null) {
            return arrayList;
        }
        JSONArray jSONArray = jSONObject.getJSONArray("zh-HK");
        
        for (int i = 0; i < jSONArray.length(); i++) {
            JSONObject jSONObject2 = jSONArray.getJSONObject(i);
            if (queryText.contains(jSONObject2.getString("oriWord"))) {
                String str = queryText.replace(jSONObject2.getString("oriWord"), jSONObject2.getString("variantWord"));
                MatchPredicate matchPredicate = new MatchPredicate(this, str, 0);
                List filteredList = (List) list.stream().filter(matchPredicate).collect(Collectors.toList());
                
                if (!filteredList.isEmpty()) {
                    arrayList.addAll(filteredList);
                }
            }
        }
        return arrayList;
    }
    
    /**
     * Filters allStops with FilterPredicate(2). An empty query shows that whole result; otherwise
     * it shows the routeFilter matches plus variant matches, or, when there are none, only a short
     * no-result snackbar, leaving the previous grid in place.
     */
    public final void onSearch(TextView textView, View view) {
        this.query = textView.getText().toString();
        FilterPredicate filterPredicate = new FilterPredicate(2);
        List savedAllStops = (List) this.allStops.stream().filter(filterPredicate).collect(Collectors.toList());
        
        if (this.query.isEmpty()) {
            showStops(view, savedAllStops);
            return;
        }
        HomeRouteFilter routeFilter = new HomeRouteFilter(this, 2);
        List matchedStops = (List) savedAllStops.stream().filter(routeFilter).collect(Collectors.toList());
        
        try {
            ArrayList matchedVariants = matchVariants(this.query, savedAllStops);
            if (!matchedVariants.isEmpty()) {
                matchedStops.addAll(matchedVariants);
            }
        } catch (Exception e) {
            // Variant errors are only logged; matchedStops keeps the plain routeFilter matches.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        if (matchedStops.isEmpty()) {
            Resources res = getResources();
            String noResultsText = res.getString(R.string.no_result);
            Snackbar snack = Snackbar.make(getActivity(), view, noResultsText, Snackbar.LENGTH_SHORT);
            snack.show();
        } else {
            // showStops filters this result again with FilterPredicate(0) and, since the query is
            // non-empty, with HomeRouteFilter mode 0 and matchVariants.
            showStops(view, matchedStops);
        }
    }

    /**
     * Reads the saved region, defaulting to "HK" when prefs is null or holds no value, and builds
     * a ChipHolder for one chip; the ChipHolder is not kept, so the call relies on its
     * constructor's effects.
     */
    public final void bindRegionButton(View rootView, ImageView icon, TextView labelView, int tag) {
        String region;
        SharedPreferences sharedPreferences = this.prefs;
        if (sharedPreferences != null) {
            region = sharedPreferences.getString("region", "HK");
        } else {
            region = "HK";
        }
        
        new ChipHolder(getActivity(), icon, labelView, tag, region, new MultiCallback(0, this, rootView));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_routes, container, false);
        TextView textView = (TextView) rootView.findViewById(R.id.home_notice);
        ImageButton imageButton = (ImageButton) rootView.findViewById(R.id.home_search_button);
        this.searchEdit = (EditText) rootView.findViewById(R.id.home_search_text);
        
        this.searchEdit.setText("");
        EditorActionHandler editorActionHandler = new EditorActionHandler(this, rootView, 0);
        this.searchEdit.setOnEditorActionListener(editorActionHandler);       
        this.query = "";
        textView.setVisibility(View.GONE);
        
        BannerAdLoader adLoader = new BannerAdLoader(getActivity(), getContext());
        adLoader.loadBannerAd(rootView);
        this.allStops = new ArrayList();
        
        if (getActivity() != null) {
             this.prefs = getActivity().getSharedPreferences(
                     "nextBus", 0);
        }
        EtaService repo = new EtaService(getActivity());
        this.busStopController = new BusEtaHelper(getActivity(), repo , adLoader);

        TextView regionLabel = (TextView) rootView.findViewById(R.id.home_region_label);
        ImageButton regionButton = (ImageButton) rootView.findViewById(R.id.home_region_button);
        this.busStopController.bindRegionLabel(regionLabel, regionButton);
        
        try {
            JSONObject jSONObject = AppUtils.remoteConfig;
            // A null remoteConfig, a missing content_tc key or an empty content_tc calls
            // refreshView; a non-empty content_tc calls showNotice. Any exception is logged and
            // the rest of the setup continues.
            if (jSONObject == null || !jSONObject.has("content_tc")) {
                this.busStopController.refreshView(textView);
            } else if (!AppUtils.remoteConfig.getString("content_tc").isEmpty()) {
                this.busStopController.showNotice(textView);
            } else {
                this.busStopController.refreshView(textView);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        List routes = AppUtils.routeList;
        // An empty cache with no FirebaseDataService only shows an error toast, leaving allStops
        // empty and the grid unfilled.
        if (routes == null || routes.isEmpty()) {
            if (AppUtils.languageListener != null) {
                // Returning here skips binding the chips and the search button, so a view created
                // while detached or finishing has neither.
                if (!isAdded() || getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                    return rootView;
                }
                // Two loads must finish before the list is shown
                AtomicInteger counterList = new AtomicInteger(2);
                // One DispatchRunnable holding the counter and the root view is shared by both
                // HomeListCallbacks (mode 0 for checkDataUpdate, mode 1 for loadHrLines); the
                // method does not wait for either load.
                DispatchRunnable handler = new DispatchRunnable(this, counterList, rootView, 0);
                
                FirebaseDataService controller = AppUtils.languageListener;
                
                HomeListCallback classicCallback = new HomeListCallback(this, handler, 0);
                controller.checkDataUpdate(getActivity(), classicCallback, null, false);
                
                HomeListCallback ecoCallback = new HomeListCallback(this, handler, 1);
                AppUtils.languageListener.loadHrLines(ecoCallback);
            } else if (getActivity() != null) {
                String noDataText = getActivity().getResources().getString(R.string.error_msg);
                Toast.makeText(getActivity(), noDataText, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Flattens the cached per-group lists into allStops, then appends lineList as filtered
            // by Preconditions.filterStops.
            for (int i = 0; i < AppUtils.routeList.size(); i++) {
                List currentItemList = (List) AppUtils.routeList.get(i);
                currentItemList.isEmpty();
                this.allStops.addAll(currentItemList);
            }
            List lineList = AppUtils.lineList;
            if (lineList != null) {
                this.allStops.addAll(Preconditions.filterStops(lineList));
            }
            
            // List.sort is stable, so after these two sorts the list is ordered by comparator 3,
            // with ties kept in comparator-2 order; showStops then sorts by comparator 4 on top of
            // that.
            this.allStops.sort(new SortComparator(2));
            this.allStops.sort(new SortComparator(3));
            showStops(rootView, this.allStops);
        }
        
        // Each chip gets its own tag value, passed to ChipHolder as it stands, and its own new
        // MultiCallback(0, this, rootView).
        this.bindRegionButton(rootView, (ImageView) rootView.findViewById(R.id.chip_mtr_icon), (TextView) rootView.findViewById(R.id.chip_mtr_text), 1);
        this.bindRegionButton(rootView, (ImageView) rootView.findViewById(R.id.chip_lrt_icon), (TextView) rootView.findViewById(R.id.chip_lrt_text), 3);
        this.bindRegionButton(rootView, (ImageView) rootView.findViewById(R.id.chip_kbus_icon), (TextView) rootView.findViewById(R.id.chip_kbus_text), 4);
        this.bindRegionButton(rootView, (ImageView) rootView.findViewById(R.id.chip_kmb_icon), (TextView) rootView.findViewById(R.id.chip_kmb_text), 5);
        this.bindRegionButton(rootView, (ImageView) rootView.findViewById(R.id.chip_ctb_icon), (TextView) rootView.findViewById(R.id.chip_ctb_text), 6);
        this.bindRegionButton(rootView, (ImageView) rootView.findViewById(R.id.chip_nlb_icon), (TextView) rootView.findViewById(R.id.chip_nlb_text), 8);
        this.bindRegionButton(rootView, (ImageView) rootView.findViewById(R.id.chip_gmb_icon), (TextView) rootView.findViewById(R.id.chip_gmb_text), 11);
        this.bindRegionButton(rootView, (ImageView) rootView.findViewById(R.id.chip_ferry_icon), (TextView) rootView.findViewById(R.id.chip_ferry_text), 9);
        
        
        ClickHandler clickListener = new ClickHandler(0, this, rootView);
        imageButton.setOnClickListener(clickListener);
        return rootView;
    }
}
