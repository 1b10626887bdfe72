/*
 * Shows a vertical list of videos found by a POST search built from ExoActivity's header text plus
 * " yoga video", and plays the one tapped. onCreateView sets up the list, starts Video_Data and
 * tints the shared progress bar red. Video_Data's response fills detail_list and installs
 * SecondRecyclerAdapter only when the status reads "success". A tap stores that row's url in
 * youtubeLink and calls YTDownload, which picks one stream URL from the extractor's results and
 * hands it to the shared ExoPlayerManager. The player views, progress bar, header text and
 * fullscreen state are static fields of ExoActivity, so they must be set before this fragment's
 * view is created.
 */
package com.AltaVel;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.huber.youtubeExtractor.YouTubeUriExtractor;
import at.huber.youtubeExtractor.YtFile;

import com.AltaVel.Entity.Data;
import com.AltaVel.Utils.CallBacks;
import com.AltaVel.Utils.ExoPlayerManager;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecondActivity extends Fragment {

    /**
     * Host activity captured in onCreateView and used as the context for toasts, the request
     * queue, the extractor and the player manager, so those calls depend on onCreateView having
     * run first.
     */
    Activity act;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private SecondRecyclerAdapter adapter;
    /**
     * Backing list shared with the adapter; a response that carries a result array clears it and
     * refills it in response order.
     */
    ArrayList<Data> detail_list=new ArrayList<>();
    /**
     * URL of the most recently tapped row; YTDownload reads it, so a click must set it before that
     * call.
     */
    String youtubeLink;
    /**
     * Static, so the queue is created once with the first instance's activity and reused by every
     * later instance.
     */
    static RequestQueue requestQueue;
    /**
     * Keys tried against the extractor's results; when several give a usable URL, the one earlier
     * in this list wins (see the loop in YTDownload).
     */
    ArrayList<String> itag_list=new ArrayList<String>(Arrays.asList("5","6","17","18","22","34","35","36","37","38","43","44","45","46","82","83","84","85","93","94","95","96","100","101","102","132","133","134","135","136","137","138","139","140","141","151","160","167","168","169","218","219","242","243","244","245","246","247","264","266","298","302","332","334","397","398"));

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.activity_second,container,false);

        act=getActivity();

        recyclerView=view.findViewById(R.id.sec_recy_view);
        layoutManager=new LinearLayoutManager(getActivity(),RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);

        // The request is asynchronous, so the list stays empty until the response arrives and an
        // adapter is set.
        Video_Data();

        // Registers on the process-wide player manager; the only event with a body is the end of
        // playback, and it only logs.
        ExoPlayerManager.getSharedInstance(act).End_listner(new CallBacks.playerCallBack() {
            @Override
            public void onPlayingEnd() {
                Log.d("playing End",">>>>>>");
            }

            @Override
            public void onItemClickOnItem(Integer any_number) {

            }

            @Override
            public void Player_Resume() {

            }

            @Override
            public void Player_pause() {

            }
        });


        // SRC_IN is the default mode, and API 10 and below switch to MULTIPLY; the mode is only
        // used in the pre-Lollipop branch below.
        PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            mode = PorterDuff.Mode.MULTIPLY;
        }

        // API 21 and up tint through tint lists, colouring both the progress and its background
        // red.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ExoActivity.progressBar.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.red)));
            ExoActivity.progressBar.setProgressBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.red)));
        } else {
            Drawable progressDrawable = ExoActivity.progressBar.isIndeterminate() ? ExoActivity.progressBar.getIndeterminateDrawable() : ExoActivity.progressBar.getProgressDrawable();
            // mutate gives this drawable its own state, so the colour filter does not spread to
            // other views sharing the same drawable.
            progressDrawable = progressDrawable.mutate();
            progressDrawable.setColorFilter(getActivity().getResources().getColor(R.color.red), mode);
            ExoActivity.progressBar.setProgressDrawable(progressDrawable);
        }


        return view;
    }

    /**
     * A non-static inner class, so its click handler can write the fragment's youtubeLink and call
     * YTDownload.
     */
    public class SecondRecyclerAdapter extends RecyclerView.Adapter<SecondRecyclerAdapter.ImageViewHolder> {

        Context context;
        ArrayList<Data> list;

        public SecondRecyclerAdapter(Context context1,ArrayList<Data> list) {
            context=context1;
            this.list=list;
        }

        @NonNull
        @Override
        public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler2_layout,parent,false);
            return new ImageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {



                holder.description.setText(list.get(position).getTitle());

                // Picasso loads the thumbnail asynchronously into the holder's image view.
                Picasso.with(context).load(list.get(position).getVideo_thumb_url()).into(holder.video_thumb);

                // The listener captures the position at bind time; each rebind of a recycled
                // holder replaces it.
                holder.rel_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        youtubeLink=list.get(position).getUrl();
                        // Shows the player area and the spinner before extraction starts;
                        // onUrisAvailable hides the spinner again.
                        ExoActivity.youtubePlayerView.setVisibility(View.VISIBLE);
                        ExoActivity.main_media_frame.setVisibility(View.VISIBLE);
                        ExoActivity.progressBar.setVisibility(View.VISIBLE);
                        YTDownload();

                    }
                });


        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ImageViewHolder extends RecyclerView.ViewHolder {

            ImageView video_thumb;
            TextView description;
            RelativeLayout rel_container;

            public ImageViewHolder(@NonNull View itemView) {

                super(itemView);

                video_thumb= itemView.findViewById(R.id.img_tonner);
                description= itemView.findViewById(R.id.txt_yoga);

                rel_container= itemView.findViewById(R.id.rel_container);

            }
        }
    }

    /**
     * Posts the search and fills detail_list with the rows of each response.
     */
    public void Video_Data() {


        // The map from getParams is sent as the form body of this POST.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://api.example/bvplayer-online/apis/?token=YOUR_API_TOKEN",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.d("trending_Data", response);

                        String status = "";
                        JSONObject object;

                        try {

                            object = new JSONObject(response);

                            // A missing status leaves it empty, so the adapter is not installed
                            // even when rows were parsed.
                            if (object.has("status")){
                                status = object.getString("status");
                            }

                            if (object.has("result")){
                                JSONArray jsonArray = object.getJSONArray("result");
                                // Cleared only when a result array is present; a response without
                                // one keeps the previous rows.
                                detail_list.clear();

                                for (int j = 0; j < jsonArray.length(); j++) {

                                    JSONObject jsonObject = jsonArray.getJSONObject(j);
                                    Data video_result = new Data();

                                    // getString throws JSONException on a missing key, which jumps
                                    // to the catch; rows added before that stay in detail_list,
                                    // and the status check is skipped.
                                    video_result.setTitle(jsonObject.getString("title"));
                                    video_result.setUrl(jsonObject.getString("url"));
                                    video_result.setVideo_thumb_url(jsonObject.getString("video_thumb_url"));
                                    video_result.setVideo_id(jsonObject.getString("video_id"));

                                    detail_list.add(video_result);

                                }
                            }


                            // The comparison ignores case, so "SUCCESS" also passes; each such
                            // response creates a new adapter around the same detail_list.
                            if (status.toLowerCase().equals("success")) {

                                adapter=new SecondRecyclerAdapter(getActivity(),detail_list);
                                recyclerView.setAdapter(adapter);

                            }



                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                   // Order matters: in Volley NoConnectionError is a subclass of NetworkError, so
                   // it is checked first to get the time-out message. A ParseError, or any other
                   // type, shows nothing.
                   if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                        Toast.makeText(act, act.getResources().getString(R.string.time_out_error), Toast.LENGTH_LONG).show();
                    } else if (error instanceof AuthFailureError) {
                        Toast.makeText(act, act.getResources().getString(R.string.auth_error), Toast.LENGTH_LONG).show();
                    } else if (error instanceof ServerError) {
                        Toast.makeText(act, act.getResources().getString(R.string.server_error), Toast.LENGTH_LONG).show();
                    } else if (error instanceof NetworkError) {
                        Toast.makeText(act, act.getResources().getString(R.string.networkError_Message), Toast.LENGTH_LONG).show();
                    } else if (error instanceof ParseError) {

                    }
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();

                params.put("action", "SearchYoutubevideo");
                // Read when Volley builds the body: a header of "Morning" becomes "Morning yoga
                // video".
                params.put("search_query", ExoActivity.header_txt.getText().toString()+" yoga video");

                return params;
            }
        };

        // Lazily created on first use; later calls reuse the static queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(act);
        }
        requestQueue.add(stringRequest);
        // Sets a per-attempt timeout of 250000 ms, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(250000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


    }

    public void YTDownload(){

        // onUrisAvailable receives a SparseArray keyed by the integer form of the entries in
        // itag_list.
        YouTubeUriExtractor yt = new YouTubeUriExtractor(act) {
            @RequiresApi(api = Build.VERSION_CODES.O)

            @Override
            public void onUrisAvailable(String videoId, String videoTitle, SparseArray<YtFile> ytFiles) {
                // A null result shows an "Error" toast, and nothing else happens: the spinner
                // stays visible and the fullscreen block does not run.
                if (ytFiles != null) {
                    String downloadUrl="";


                    // Any exception thrown inside, such as a null URL, ends the search and keeps
                    // whatever URL was chosen so far.
                    try {
                        /*This Loop For Getting URL With Audio Video*/
                        for (int i=itag_list.size()-1;i>=0;i--){

                            if (ytFiles.get(Integer.parseInt(itag_list.get(i))) != null){

                                Log.d("enter to ", ">>>" + Integer.parseInt(itag_list.get(i)));

                                if (ytFiles.get(Integer.parseInt(itag_list.get(i))).getUrl().contains("&sig")){

                                    if (TextUtils.isEmpty(downloadUrl)){
                                        downloadUrl = "";
                                    }
                                }
                                else{

                                    downloadUrl = ytFiles.get(Integer.parseInt(itag_list.get(i))).getUrl();
                                }

                            }
                        }


                    }catch (Exception e){
                        e.printStackTrace();
                    }


                    Log.e("Download URL: ", downloadUrl);

                    if (TextUtils.isEmpty(downloadUrl)){
                        Toast.makeText(act,"Can't play this video",Toast.LENGTH_SHORT).show();
                    }

                    // Hidden whether or not a URL was found.
                    ExoActivity.progressBar.setVisibility(View.GONE);

                    if (!TextUtils.isEmpty(downloadUrl)){


                        // Attaches the shared manager's player to ExoActivity's view before
                        // streaming, so playback appears there.
                        ExoActivity.youtubePlayerView.setPlayer(ExoPlayerManager.getSharedInstance(act).getPlayerView().getPlayer());
                        ExoPlayerManager.getSharedInstance(act).playStream(downloadUrl);

                    }
                    // Runs even when no URL was found. In fullscreen the player view is detached
                    // from its current parent before being added to the dialog, because a view can
                    // have only one parent.
                    if (ExoActivity.mExoPlayerFullscreen) {
                        ((ViewGroup) ExoActivity.youtubePlayerView.getParent()).removeView(ExoActivity.youtubePlayerView);
                        ExoActivity.mFullScreenDialog.addContentView(ExoActivity.youtubePlayerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        ExoActivity.mFullScreenIcon.setImageDrawable(ContextCompat.getDrawable(act, R.drawable.ic_fullscreen_skrink));
                        ExoActivity.mFullScreenDialog.show();
                    }
                }
                else{
                    Toast.makeText(act,"Error",Toast.LENGTH_LONG).show();
                }
            }
        };

        // Starts extraction for the row that was tapped most recently.
        yt.execute(youtubeLink);

    }

}
