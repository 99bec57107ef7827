/*
 * Shows the server's music categories as a two-column grid and opens a SongListFragment for the
 * tapped one. onCreateView sets up the views and calls loadCategories, which either runs a
 * CategoryLoadTask or goes straight to the empty state when offline. The task clears and refills
 * the shared categories list, then its result picks the message that updateEmptyState shows when
 * the list is empty. The retry button runs the same load path again.
 */
package com.nordeno.relaxingmusicpro;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calm.relaxing.meditationmusicpro.R;
import com.nordeno.adapters.CategoryAdapter;
import com.nordeno.model.Category;
import com.nordeno.utils.AppConfig;
import com.nordeno.utils.AppUtils;
import com.nordeno.utils.LoadingDialog;
import com.nordeno.utils.RecyclerItemClickListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragment extends Fragment {
    /**
     * Filled on the background thread by CategoryLoadTask and read by the adapter and the click
     * handler, which index it by grid position, so it must only be replaced through the task.
     */
    ArrayList<Category> categories;
    GridLayoutManager gridLayoutManager;
    RecyclerView categoryList;
    public LoadingDialog loadingDialog;
    CategoryAdapter categoryAdapter;
    /**
     * Set on every load path before updateEmptyState runs, because that method only shows whatever
     * text this holds.
     */
    String emptyMessage;
    TextView emptyMessageText;
    Button retryButton;
    LinearLayout emptyLayout;

    private class CategoryLoadTask extends AsyncTask<String, Void, String> {

        /**
         * Returns "1" when the whole "ONLINE_MP3" array parsed and "0" on any exception, including
         * network failures inside fetchResponse. Items parsed before a failure stay in the list.
         */
        protected String doInBackground(String... strings) {
            try {
                JSONArray jsonArray = new JSONObject(AppUtils.fetchResponse(strings[0])).getJSONArray("ONLINE_MP3");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject categoryJson = jsonArray.getJSONObject(i);
                    categories.add(new Category(categoryJson.getString("cid"), categoryJson.getString("category_name"), categoryJson.getString("category_image")));
                }
                return "1";
            } catch (JSONException e) {
                e.printStackTrace();
                return "0";
            } catch (Exception e) {
                e.printStackTrace();
                return "0";
            }
        }

        protected void onPostExecute(String result) {
            // A null activity means the fragment was detached while loading, and getResources or
            // getString would then throw, so the whole result is dropped.
            if (getActivity() != null) {
                if (result.equals("1")) {
                    loadingDialog.showSuccess(getResources().getString(R.string.success));
                    // A new adapter is built on every successful load rather than notifying the
                    // old one.
                    categoryAdapter = new CategoryAdapter(getActivity(), categories);
                    categoryList.setAdapter(categoryAdapter);
                    // Chosen even on success, so a valid but empty array shows "no data found"
                    // instead of the grid.
                    emptyMessage = getString(R.string.no_data_found);
                } else {
                    loadingDialog.showError(getResources().getString(R.string.error));
                    emptyMessage = getString(R.string.server_no_conn);
                }
                updateEmptyState();
                super.onPostExecute(result);
            }
        }

        protected void onPreExecute() {
            // Clearing first keeps a retry from appending a second copy of every category.
            categories.clear();
            emptyLayout.setVisibility(View.GONE);
            categoryList.setVisibility(View.VISIBLE);
            loadingDialog.show();
            super.onPreExecute();
        }
    }

    private void loadCategories() {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            new CategoryLoadTask().execute(AppConfig.categoryListUrl);
        } else {
            // Offline, no task runs, so the list keeps whatever an earlier load left; a first load
            // shows this message, while a retry after a successful load keeps the grid.
            emptyMessage = getString(R.string.internet_not_conn);
            updateEmptyState();
        }
    }

    public void updateEmptyState() {
        // Any item at all means the grid is shown, whatever emptyMessage says.
        if (categories.size() > 0) {
            categoryList.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            return;
        }
        emptyMessageText.setText(emptyMessage);
        categoryList.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cat, container, false);
        loadingDialog = LoadingDialog.create(getActivity());
        loadingDialog.setMessage(getActivity().getResources().getString(R.string.loading));
        loadingDialog.setProgress(0);
        // The list and views must exist before loadCategories, because onPreExecute and
        // updateEmptyState touch them straight away.
        categories = new ArrayList<>();
        categoryList = view.findViewById(R.id.recyclerView_cat);
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        categoryList.setLayoutManager(gridLayoutManager);
        categoryList.setItemAnimator(new DefaultItemAnimator());
        categoryList.setHasFixedSize(true);
        emptyLayout = view.findViewById(R.id.ll_empty);
        emptyMessageText = view.findViewById(R.id.textView_empty_msg);
        retryButton = view.findViewById(R.id.button_empty_try);
        loadCategories();
        categoryList.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            public void onItemClick(View view, int position) {
                FragmentManager fm = getFragmentManager();
                SongListFragment newFragment = new SongListFragment();
                FragmentTransaction ft = fm.beginTransaction();
                Bundle b = new Bundle();
                b.putString("type", getString(R.string.category));
                b.putString("id", categories.get(position).getId());
                b.putString("name", categories.get(position).getName());
                newFragment.setArguments(b);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // Assumes this fragment was added under the categories string as its tag; it is
                // hidden rather than removed, so popping the back stack shows it again with its
                // loaded grid.
                ft.hide(getFragmentManager().findFragmentByTag(getResources().getString(R.string.categories)));
                // The category name serves both as the new fragment's tag and as its back-stack
                // entry name.
                ft.add(R.id.fragment, newFragment, categories.get(position).getName());
                ft.addToBackStack(categories.get(position).getName());
                ft.commit();
            }
        }));
        retryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loadCategories();
            }
        });
        return view;
    }

    public void onDestroy() {
        // Dismissing here keeps the dialog's window from staying attached after the fragment is
        // destroyed mid-load.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
