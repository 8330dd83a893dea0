/*
 * Searches for recipes that use four ingredients the user types, plus a cooking time, and shows
 * the matches in a paged two-column grid. The form's button, or the keyboard action of any field,
 * runs checkFood, which validates all five fields and builds the JSON body. It then starts a
 * LoadTask, which shows the results panel, resets the grid and queues an authorised Volley POST.
 * Each response appends recipes to structNotes, stores the next page address in url and re-arms
 * the load flag. Scrolling to the end of the grid then queues the next page with the same body.
 * The back arrow returns to the form.
 */
package com.minedor.ashpazi.TabFragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.minedor.ashpazi.Adapters.MainAdapter;
import com.minedor.ashpazi.ApiServices.ApiService;
import com.minedor.ashpazi.Datamodel.StructNote;
import com.minedor.ashpazi.Datamodel.User;
import com.minedor.ashpazi.G;
import com.minedor.ashpazi.MainActivity;
import com.minedor.ashpazi.R;
import com.minedor.ashpazi.SharedPrefManager.UserSharedPrefManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.content.ContentValues.TAG;

public class TabFragment3 extends Fragment {
    /**
     * Request body built by checkFood and sent unchanged for every page of the same search.
     */
    JSONObject json;
    Button button;
    EditText edt1, edt2, edt3, edt4, edt5;
    /**
     * Only read in a log line and never assigned in this class, so it stays false.
     */
    private boolean haveValue;
    /**
     * The most recent request, kept so that starting a new search can cancel a page still in
     * flight.
     */
    JsonObjectRequest jsonObjectRequest;
    /**
     * Guards paging: set false when a page load is triggered from scrolling, and set back to true
     * when it is answered, so one scroll gesture cannot queue the same page twice.
     */
    private boolean load = true;
    RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private MainAdapter mainAdapter;
    LinearLayout scrollResult;
    ScrollView scrollMain, scrollSearch;
    ProgressBar pb;
    ImageView imgBack;
    /**
     * Address of the next page to fetch. checkFood sets it to null and onPreExecute restores the
     * base endpoint; a response with no next page leaves it null, which stops further scroll
     * loads.
     */
    private String url = G.url + "/api/chef/vas/v1/what_cook";
    /**
     * Backing list handed to every MainAdapter this fragment creates; pages are appended to it and
     * a new search clears it.
     */
    private ArrayList<StructNote> structNotes = new ArrayList<>();
    private UserSharedPrefManager userSharedPrefManager;
    /**
     * Replaced in onCreateView by the stored user, whose token is sent with every request.
     */
    private User user = new User();

    TextView txtNoResult;
    ImageView imgError;
    ImageView earser1;
    ImageView earser2;


    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab_fragment_3, container, false);

        edt1 = (EditText) v.findViewById(R.id.edt1);
        edt2 = (EditText) v.findViewById(R.id.edt2);
        edt3 = (EditText) v.findViewById(R.id.edt3);
        edt4 = (EditText) v.findViewById(R.id.edt4);
        edt5 = (EditText) v.findViewById(R.id.edt5);

        button = (Button) v.findViewById(R.id.button);
        imgError = (ImageView) v.findViewById(R.id.imgError);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        scrollResult = (LinearLayout) v.findViewById(R.id.scrollResult);
        scrollMain = (ScrollView) v.findViewById(R.id.scrollMain);

        pb = (ProgressBar) v.findViewById(R.id.pb);
        txtNoResult = (TextView) v.findViewById(R.id.txtNoResult);
        imgBack = (ImageView) v.findViewById(R.id.imgBack);
        earser1 = (ImageView) v.findViewById(R.id.earser1);
        earser2 = (ImageView) v.findViewById(R.id.earser2);

        // Shows the activity's shared container and hides the activity's own result panel, both
        // reached through static fields of MainActivity.
        MainActivity.container.setVisibility(View.VISIBLE);
        MainActivity.scrollResult.setVisibility(View.GONE);
        if (getActivity() != null) {
            userSharedPrefManager = new UserSharedPrefManager(getActivity());
        }
        // The user is read once per view creation, so a token stored later is not picked up until
        // the view is rebuilt.
        user = userSharedPrefManager.getUser();
        recyclerView.setNestedScrollingEnabled(false);
        Log.e(TAG, "onCreateView: token " + (user.getToken() != null ? "present" : "missing"));
        // The first eraser clears the four ingredient fields and the second clears only the time
        // field; neither clears the results.
        earser1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edt1.setText(null);
                edt2.setText(null);
                edt3.setText(null);
                edt4.setText(null);
            }
        });
        earser2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edt5.setText(null);
            }
        });
        // Returns from the results to the form; the list, the adapter and the scroll listener are
        // kept until the next search replaces them.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pb.setVisibility(View.GONE);
                imgError.setVisibility(View.GONE);
                txtNoResult.setVisibility(View.GONE);
                scrollMain.setVisibility(View.VISIBLE);
                scrollResult.setVisibility(View.GONE);
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkFood();
            }
        });
        // Any keyboard action in any of the five fields runs a search attempt. Returning false
        // lets the keyboard's default handling of the action run as well.
        edt2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                checkFood();

                return false;
            }
        });
        edt1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                checkFood();

                return false;
            }
        });
        edt3.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                checkFood();

                return false;
            }
        });
        edt4.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                checkFood();

                return false;
            }
        });
        edt5.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                checkFood();

                return false;
            }
        });


        return v;
    }

    private void checkFood() {
        // All five fields must be non-empty. TextUtils.isEmpty checks only length, so a field
        // holding just spaces counts as filled and is sent as is.
        if (!TextUtils.isEmpty(edt1.getText().toString()) && !TextUtils.isEmpty(edt2.getText().toString()) && !TextUtils.isEmpty(edt3.getText().toString()) && !TextUtils.isEmpty(edt4.getText().toString()) && !TextUtils.isEmpty(edt5.getText().toString())) {
            // Results from the previous search are dropped before a new search starts, and a page
            // of it still in flight is cancelled.
            if (jsonObjectRequest != null)
                jsonObjectRequest.cancel();
            structNotes.clear();
            json = new JSONObject();
            try {
                // The second field on screen (edt2) is sent as Foodstuffs1 and edt1 as
                // Foodstuffs2; the validation below also checks edt2 before edt1.
                json.put("Foodstuffs1", String.valueOf(edt2.getText()));
                json.put("Foodstuffs2", String.valueOf(edt1.getText()));
                json.put("Foodstuffs3", String.valueOf(edt3.getText()));
                json.put("Foodstuffs4", String.valueOf(edt4.getText()));
                json.put("time", String.valueOf(edt5.getText()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // a new search starts again from the first page
            url = null;
            // execute runs onPreExecute on the main thread, then doInBackground on a worker
            // thread, then onPostExecute on the main thread.
            LoadTask loadTask = new LoadTask();
            loadTask.execute();
        } else {
            if (getActivity() != null) {

                // Only the first empty field, in the order edt2, edt1, edt3, edt4, edt5, is
                // shaken. For example, with edt2 filled and both edt1 and edt4 empty, only edt1
                // shakes and the ingredient message is shown.
                if (TextUtils.isEmpty(edt2.getText().toString())) {

                    Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                    edt2.startAnimation(shake);

                    Toast.makeText(getActivity(), "لطفا نام هر چهار مواد اولیه را وارد کنید.", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(edt1.getText().toString())) {
                    Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                    edt1.startAnimation(shake);
                    Toast.makeText(getActivity(), "لطفا نام هر چهار مواد اولیه را وارد کنید.", Toast.LENGTH_SHORT).show();

                } else if (TextUtils.isEmpty(edt3.getText().toString())) {
                    Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                    edt3.startAnimation(shake);
                    Toast.makeText(getActivity(), "لطفا نام هر چهار مواد اولیه را وارد کنید.", Toast.LENGTH_SHORT).show();

                } else if (TextUtils.isEmpty(edt4.getText().toString())) {
                    Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                    edt4.startAnimation(shake);
                    Toast.makeText(getActivity(), "لطفا نام هر چهار مواد اولیه را وارد کنید.", Toast.LENGTH_SHORT).show();

                } else if (TextUtils.isEmpty(edt5.getText().toString())) {
                    // The time field has its own toast message, different from the one used for
                    // the ingredient fields.
                    Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                    edt5.startAnimation(shake);
                    Toast.makeText(getActivity(), "لطفا زمان پخت را وارد کنید.", Toast.LENGTH_SHORT).show();

                }

            }
        }
    }

    @SuppressLint("WrongConstant")
    private void gridInitViews() {
        scrollResult.setVisibility(View.VISIBLE);
        scrollMain.setVisibility(View.GONE);
        if (getActivity() != null) {
            layoutManager = new GridLayoutManager(getActivity(), 2);
            recyclerView.setLayoutManager(layoutManager);
            mainAdapter = new MainAdapter(getActivity(), structNotes);
            recyclerView.setAdapter(mainAdapter);
        }
        mainAdapter.notifyDataSetChanged();
        // The previous search's scroll listener is replaced.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override

            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.e("____>>", "scrolllllllllll: " + dy);

                Log.e("____>>", "onResponse: " + dy);
                // Only downward scrolls can trigger a page load.
                if (dy > 0) {
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                    Log.e("____>>", "load: " + load);

                    if (load) {
                        // Fires when the last item is on screen. For example, with 10 items, first
                        // visible position 6 and 4 visible children, 6 + 4 = 10 >= 10, so the next
                        // page is requested.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            load = false;
                            // If there is no next page, load stays false and this listener
                            // requests nothing more; the first response of a later search sets it
                            // back to true.
                            if (url != null) {
                                LoadTask loadTask = new LoadTask();
                                // Calling doInBackground directly runs it on the main thread and
                                // skips onPreExecute and onPostExecute. The grid is therefore not
                                // rebuilt and the progress bar is not shown for these pages. The
                                // call only queues the Volley request, so it returns without
                                // waiting for the response.
                                loadTask.doInBackground();
                            }

                        }

                    }
                }

            }


        });
    }


    /**
     * Each instance starts one request. After execute, onPreExecute prepares the views and the
     * first-page url. The listeners built in doInBackground consume the response later.
     */
    class LoadTask extends AsyncTask<Integer, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pb.setVisibility(View.VISIBLE);
            scrollResult.setVisibility(View.VISIBLE);
            scrollMain.setVisibility(View.GONE);
            // Rebuilds the grid and replaces the scroll listener on every new search; structNotes
            // has already been cleared by checkFood.
            gridInitViews();
            // checkFood nulls url to mark a new search, so the first page always comes from the
            // base endpoint and not from the previous search's next page.
            if (url == null) {
                url = G.url + "/api/chef/vas/v1/what_cook";
            }
        }

        @Override
        protected String doInBackground(Integer... integers) {
            // The same json body is posted to each page address; the server's next_page_url
            // selects the page.
            jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, json, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("____>>", "onResponse: " + response);
                    Log.e("____>>", "onResponse: " + response.length());

                    try {
                        // The expected response is {"msg": {"data": [...], "next_page_url": ...}}.
                        // A missing key throws JSONException; the items read before it are shown.
                        JSONObject jsonObject = (JSONObject) response.get("msg");
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // the last page has no next page url
                        url = jsonObject.isNull("next_page_url") ? null : jsonObject.getString("next_page_url");
                        load = true;
                        Log.e("---->", "jsonArray.isNull(0): " + haveValue);
                        Log.e("---->", "jsonArray.isNull(0): " + url);
                        Log.e("----->tab3", "jsonArray: " + jsonArray.length());


                        // An empty first page shows the no-result text, which only the back arrow
                        // hides again.
                        if (jsonArray.length() == 0) {
                            txtNoResult.setVisibility(View.VISIBLE);
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            StructNote structNote = new StructNote();
                            // Each listed key is required. A missing or mistyped one throws
                            // JSONException, which ends the loop, and the catch below still shows
                            // the items already added.
                            structNote.setId(jsonArray.getJSONObject(i).getInt("id"));
                            structNote.setTitle(jsonArray.getJSONObject(i).getString("title"));
                            structNote.setPreparationTime(jsonArray.getJSONObject(i).getString("preparation_time"));
                            structNote.setCookingTime(jsonArray.getJSONObject(i).getString("cooking_time"));
                            structNote.setPerson(jsonArray.getJSONObject(i).getString("person"));
                            structNote.setIngredients(jsonArray.getJSONObject(i).getString("ingredients"));
                            structNote.setRecipes(jsonArray.getJSONObject(i).getString("recipes"));
                            // Only the first image of each recipe is used; an empty image array
                            // leaves it unset.
                            if (!jsonArray.getJSONObject(i).getJSONArray("image").isNull(0))
                                structNote.setImage(jsonArray.getJSONObject(i).getJSONArray("image").getString(0));

                            structNotes.add(structNote);
                        }
                        load = true;
                        pb.setVisibility(View.GONE);
                        // Refreshes the grid after the whole page has been appended, so new rows
                        // appear in one update.
                        mainAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The same resets are done on a malformed response, so a parsing failure
                        // does not leave paging blocked or the progress bar spinning.
                        load = true;
                        pb.setVisibility(View.GONE);
                        mainAdapter.notifyDataSetChanged();
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(TAG, "onErrorResponse: error_what_cook" + error);
                    // a later scroll tries the same page again
                    load = true;
                    pb.setVisibility(View.GONE);
                    // Any failure while a network is available is reported to the user as "nothing
                    // found"; after the fragment has detached nothing is shown.
                    if (getActivity() != null && !isInternetAvailable()) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "لطفا اتصال به اینترنت خود را بررسی کنید.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "موردی یافت نشد.", Toast.LENGTH_SHORT).show();

                        }
                        Log.e(TAG, "onErrorResponse: error_what_cook" + error);
                    }

                }
            }) {
                @Override
                public Map<String, String> getHeaders()
                        throws AuthFailureError {

                    // The bearer token is taken from the user loaded in onCreateView; this map
                    // holds the only extra header sent.
                    HashMap<String, String> getheader = new HashMap<String, String>();
                    getheader.put("Authorization", "Bearer " + user.getToken());
                    return getheader;

                }
            };
            // The queue comes from ApiService. Volley runs the listeners above on the main thread,
            // which is why they can touch views directly.
            RequestQueue requestQueue = ApiService.getQueue(getContext());
            requestQueue.add(jsonObjectRequest);
            // The return value is never read; results arrive only through the listeners.
            return null;
        }


        @Override
        protected void onPostExecute(String s) {
            // This runs as soon as the request has been queued, before any response arrives, so
            // the progress bar is hidden by the response and error listeners.
            super.onPostExecute(s);
            scrollResult.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Returns true when there is an active network that is connected or connecting. It
     * dereferences getActivity(), so it must only be called while the fragment is attached, as the
     * error listener checks first.
     */
    public boolean isInternetAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

}
