/*
 * Feeds a RecyclerView from a list of Movie items, where each item's video flag picks one of three
 * row layouts: a food card, a video card or a category heading. Binding fills the card rows with a
 * title, view and favourite counts and a Picasso image. It also wires the like and unlike icons to
 * send a request through ApiService.getCategory to an add or delete favourite URL built from G.url
 * and the item id. On a successful object response the icons swap and the item's count and flag
 * are updated in the shared list, so later rebinds show the same numbers. Tapping a card opens
 * Food or VideoPlayer with the item's fields as Intent extras, and every network call is gated by
 * isInternetAvailable.
 */
package com.minedor.ashpazi.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.fmsirvent.ParallaxEverywhere.PEWImageView;
import com.fmsirvent.ParallaxEverywhere.PEWTextView;
import com.gjiazhe.scrollparallaximageview.ScrollParallaxImageView;
import com.squareup.picasso.Picasso;
import com.minedor.ashpazi.ApiServices.ApiService;
import com.minedor.ashpazi.ApiServices.ServerCallBack;
import com.minedor.ashpazi.Datamodel.Movie;
import com.minedor.ashpazi.Food;
import com.minedor.ashpazi.G;
import com.minedor.ashpazi.R;
import com.minedor.ashpazi.TabFragments.TabFragment1.VideoPlayer;
import com.minedor.ashpazi.VerticalMovingStyle;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>implements ScrollParallaxImageView.ParallaxStyle {
    private Context context;
    /**
     * The constructor stores the caller's list itself, so every bind and like callback reads it by
     * position, and the callbacks change favourite counts and flags on its items in place.
     */
    private List<Movie> moviesList;
    int flag;
    public int videoFlag;
    public PEWImageView play;

    /**
     * The context is used for inflating layouts, toasts, Picasso loads, the connectivity lookup
     * and starting activities, so it must outlive the adapter's rows.
     */
    public MainPageAdapter(Context context, List<Movie> moviesList){
        this.context = context;
        this.moviesList = moviesList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All three layouts are inflated on every call, but only the one matching viewType is
        // wrapped in a holder; the other two are dropped.
        View v0 = LayoutInflater.from(context).inflate(R.layout.food_adapter,parent,false);
        View v1 = LayoutInflater.from(context).inflate(R.layout.movie_adapter,parent,false);
        View v2 = LayoutInflater.from(context).inflate(R.layout.title_adapter,parent,false);

        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType){
            case 0:
                viewHolder = new ViewHolder0(v0);
                break;

            case 1:
                viewHolder = new ViewHolder1(v1);
                break;

            case 2:
                viewHolder = new ViewHolder2(v2);
                break;

            // Any view type other than 0, 1 or 2 gets a food holder, but onBindViewHolder has no
            // branch for such types, so that row is left with its layout defaults and no
            // listeners.
            default:
                viewHolder = new ViewHolder0(v0);

        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Switches on the holder's own type, which came from getItemViewType at creation, so each
        // cast below matches the holder class built for that type.
        switch (holder.getItemViewType()){
            case 0:
                final ViewHolder0 vh0 = (ViewHolder0) holder;

                // Both URLs are built at bind time from the item id and captured by the click
                // listeners below, so a tap always targets the item this holder was last bound to.
                final String urlAddLikes0 = G.url + "/api/chef/vas/v1/add/favourite/"+moviesList.get(position).getId();
                final String urlDisLikes0 = G.url + "/api/chef/vas/v1/delete/favourite/"+moviesList.get(position).getId();

                // Flag 1 shows the unlike icon and flag 0 the like icon; any other value leaves
                // visibility as a recycled holder last had it.
                if (moviesList.get(position).getFavoriteFlag() == 1){
                    vh0.imgLike.setVisibility(View.GONE);
                    vh0.imgDisLike.setVisibility(View.VISIBLE);
                }else if (moviesList.get(position).getFavoriteFlag() == 0){
                    vh0.imgLike.setVisibility(View.VISIBLE);
                    vh0.imgDisLike.setVisibility(View.GONE);
                }


                flag = moviesList.get(position).getFavoriteFlag();
                // setOnClickListener replaces the listener from any earlier bind, so a recycled
                // holder acts only on its current item and never sends a request for an old one.
                vh0.imgLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a connection no request is made and only the toast below is
                        // shown, so icons and count stay as they are.
                        if (isInternetAvailable()){
                            Toast.makeText(context , "در حال اضافه کردن به علاقه مندی ها..." , Toast.LENGTH_SHORT).show();

                            // Only the object-response success path changes anything; the body
                            // itself is not read. Array responses and errors leave icons, count
                            // and flag unchanged, so after a failed request the like icon stays
                            // visible.
                            ApiService.getCategory(context, urlAddLikes0, new ServerCallBack() {
                                @Override
                                public void OnSuccess(JSONObject response)
                                {
                                    vh0.imgLike.setVisibility(View.GONE);
                                    vh0.imgDisLike.setVisibility(View.VISIBLE);

                                    // the server count already includes this item's favourite if it was set
                                    if (moviesList.get(position).getFavoriteFlag() == 0){
                                        // Example: a count of 7 loaded with flag 0 becomes 7 + 1 =
                                        // 8 on screen, and the item is updated so a rebind shows 8.
                                        vh0.txtFav.setText(String.valueOf(moviesList.get(position).getCountFavorite()+1));
                                        moviesList.get(position).setCountFavorite(moviesList.get(position).getCountFavorite()+1);
                                        moviesList.get(position).setFavoriteFlag(1);

                                    }else {
                                        // With flag 1 already set the count is shown unchanged and
                                        // the item is not touched, so a second add never counts
                                        // twice.
                                        vh0.txtFav.setText(String.valueOf(moviesList.get(position).getCountFavorite()));

                                    }

                                }

                                @Override
                                public void OnSuccess(JSONArray response) {

                                }

                                @Override
                                public void OnError(VolleyError message) {

                                }
                            });

                        }else {
                            Toast.makeText(context , "لطفا اتصال به اینترنت خود را بررسی کنید." , Toast.LENGTH_SHORT).show();
                        }

                    }
                });

                vh0.imgDisLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isInternetAvailable()){
                            Toast.makeText(context , "در حال حذف کردن از علاقه مندی ها..." , Toast.LENGTH_SHORT).show();

                            // Same gating as the add path: a failed or array response leaves the
                            // unlike icon visible and the count as it was.
                            ApiService.getCategory(context, urlDisLikes0, new ServerCallBack() {
                                @Override
                                public void OnSuccess(JSONObject response)
                                {
                                    vh0.imgLike.setVisibility(View.VISIBLE);
                                    vh0.imgDisLike.setVisibility(View.GONE);

                                    // The count shown after removal comes from the loaded item: if
                                    // it was loaded as a favourite (flag 1), its count includes
                                    // this user, so 12 becomes 11; if it was loaded with flag 0,
                                    // the count is shown as loaded. The item is updated to match.
                                    if (moviesList.get(position).getFavoriteFlag() == 0){
                                        vh0.txtFav.setText(String.valueOf(moviesList.get(position).getCountFavorite()));

                                    }else {
                                        vh0.txtFav.setText(String.valueOf(moviesList.get(position).getCountFavorite()-1));
                                        moviesList.get(position).setCountFavorite(moviesList.get(position).getCountFavorite()-1);
                                        moviesList.get(position).setFavoriteFlag(0);

                                    }

                                }

                                @Override
                                public void OnSuccess(JSONArray response) {

                                }

                                @Override
                                public void OnError(VolleyError message) {

                                }
                            });

                        }else {
                            Toast.makeText(context , "لطفا اتصال به اینترنت خود را بررسی کنید." , Toast.LENGTH_SHORT).show();
                        }

                    }
                });

                // These run after the listeners are set; txtFav is reset from the list, which
                // already holds any count a like or unlike callback changed, so scrolling away and
                // back keeps the shown number.
                vh0.title.setText(moviesList.get(position).getTitle());
                vh0.txtSeen.setText(String.valueOf(moviesList.get(position).getCountSeen()));
                vh0.txtFav.setText(String.valueOf(moviesList.get(position).getCountFavorite()));
                // The image is scaled to fill the view and cropped to its centre; the same
                // drawable is shown while loading and if the load fails.
                Picasso.with(context).load(moviesList.get(position).getImage()).fit().centerCrop().placeholder(context.getResources().getDrawable(R.drawable.sofrearaii)).error(R.drawable.sofrearaii).into(vh0.img);
                videoFlag = moviesList.get(position).getVideoFlag();

                // The position goes into the view's tag, and the tap handler reads it back from
                // the tag instead of the bound parameter, so each rebind refreshes which item a
                // tap opens.
                vh0.view.setTag(position);
                vh0.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The tag always holds an Integer set just above, so this cast matches
                        // what was stored.
                        int pos = (Integer) v.getTag();
                        int id = moviesList.get(pos).getId();

                        int countSeen = moviesList.get(pos).getCountSeen();
                        int countFavorite = moviesList.get(pos).getCountFavorite();

                        String title = moviesList.get(pos).getTitle();
                        String img = moviesList.get(pos).getImage();
                        String ingredients = moviesList.get(pos).getIngredients();
                        String recipes = moviesList.get(pos).getRecipes();


                        // The food screen receives no video path or favourite flag, unlike the
                        // video branch; the extra keys are plain strings, so any reader must use
                        // the same spellings.
                        Intent in = new Intent(context, Food.class);
                        in.putExtra("id",id);
                        in.putExtra("title",title);
                        in.putExtra("image",img);
                        in.putExtra("ingredients",ingredients);
                        in.putExtra("recipes",recipes);
                        in.putExtra("countSeen",countSeen);
                        in.putExtra("countFavorite",countFavorite);
                        // Starting an activity from a context that is not an Activity requires a
                        // new task flag, which lets this work with whatever context the adapter
                        // was given.
                        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(in);
                    }
                });

                break;

            case 1:

                // Video rows follow the same like, unlike and binding rules as food rows; they
                // differ only in the screen a tap opens and the extras it sends.
                final ViewHolder1 vh1 =(ViewHolder1) holder;

                // Flag 1 shows the unlike icon and flag 0 the like icon, while other values keep
                // the recycled holder's visibility.
                if (moviesList.get(position).getFavoriteFlag() == 1){
                    vh1.imgLike.setVisibility(View.GONE);
                    vh1.imgDisLike.setVisibility(View.VISIBLE);
                }else if (moviesList.get(position).getFavoriteFlag() == 0){
                    vh1.imgLike.setVisibility(View.VISIBLE);
                    vh1.imgDisLike.setVisibility(View.GONE);
                }


                final String urlAddLikes1 = G.url + "/api/chef/vas/v1/add/favourite/"+moviesList.get(position).getId();
                final String urlDisLikes1 = G.url + "/api/chef/vas/v1/delete/favourite/"+moviesList.get(position).getId();

                flag = moviesList.get(position).getFavoriteFlag();
                vh1.imgLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isInternetAvailable()){
                            Toast.makeText(context , "در حال اضافه کردن به علاقه مندی ها..." , Toast.LENGTH_SHORT).show();

                            // The response body is unused; array responses and errors change
                            // nothing on screen.
                            ApiService.getCategory(context, urlAddLikes1, new ServerCallBack() {
                                @Override
                                public void OnSuccess(JSONObject response)
                                {
                                    vh1.imgLike.setVisibility(View.GONE);
                                    vh1.imgDisLike.setVisibility(View.VISIBLE);

                                    // A count of 12 loaded with flag 0 shows 13 after adding; one
                                    // loaded with flag 1 already counts this user and stays at 12.
                                    // The item is updated to match, so a rebind shows the same.
                                    if (moviesList.get(position).getFavoriteFlag() == 0){
                                        vh1.txtFav.setText(String.valueOf(moviesList.get(position).getCountFavorite()+1));
                                        moviesList.get(position).setCountFavorite(moviesList.get(position).getCountFavorite()+1);
                                        moviesList.get(position).setFavoriteFlag(1);

                                    }else {
                                        // With flag 1 already set the count is shown as stored and
                                        // the item is left unchanged.
                                        vh1.txtFav.setText(String.valueOf(moviesList.get(position).getCountFavorite()));

                                    }

                                }

                                @Override
                                public void OnSuccess(JSONArray response) {

                                }

                                @Override
                                public void OnError(VolleyError message) {

                                }
                            });

                        }else {
                            Toast.makeText(context , "لطفا اتصال به اینترنت خود را بررسی کنید." , Toast.LENGTH_SHORT).show();
                        }

                    }
                });

                vh1.imgDisLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isInternetAvailable()){
                            Toast.makeText(context , "در حال حذف کردن از علاقه مندی ها..." , Toast.LENGTH_SHORT).show();

                            // As with adding, only a successful object response swaps the icons
                            // and changes the count.
                            ApiService.getCategory(context, urlDisLikes1, new ServerCallBack() {
                                @Override
                                public void OnSuccess(JSONObject response)
                                {
                                    vh1.imgLike.setVisibility(View.VISIBLE);
                                    vh1.imgDisLike.setVisibility(View.GONE);

                                    // Same rule as the food row: a count of 12 loaded with flag 1
                                    // shows 11 after removal, and one loaded with flag 0 stays at
                                    // 12; the item is updated to match.
                                    if (moviesList.get(position).getFavoriteFlag() == 0){
                                        vh1.txtFav.setText(String.valueOf(moviesList.get(position).getCountFavorite()));

                                    }else {
                                        vh1.txtFav.setText(String.valueOf(moviesList.get(position).getCountFavorite()-1));
                                        moviesList.get(position).setCountFavorite(moviesList.get(position).getCountFavorite()-1);
                                        moviesList.get(position).setFavoriteFlag(0);

                                    }

                                }

                                @Override
                                public void OnSuccess(JSONArray response) {

                                }

                                @Override
                                public void OnError(VolleyError message) {

                                }
                            });

                        }else {
                            Toast.makeText(context , "لطفا اتصال به اینترنت خود را بررسی کنید." , Toast.LENGTH_SHORT).show();
                        }

                    }
                });

                vh1.title.setText(moviesList.get(position).getTitle());
                vh1.txtSeen.setText(String.valueOf(moviesList.get(position).getCountSeen()));
                vh1.txtFav.setText(String.valueOf(moviesList.get(position).getCountFavorite()));
                Picasso.with(context).load(moviesList.get(position).getImage()).fit().centerCrop().placeholder(context.getResources().getDrawable(R.drawable.sofrearaii)).error(R.drawable.sofrearaii).into(vh1.img);

                // The tag is refreshed on each bind, so the tap handler below opens the item now
                // shown in this row.
                vh1.view.setTag(position);
                vh1.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        int pos = (Integer) v.getTag();
                        int id = moviesList.get(pos).getId();

                        int countSeen = moviesList.get(pos).getCountSeen();
                        int countFavorite = moviesList.get(pos).getCountFavorite();

                        String title = moviesList.get(pos).getTitle();
                        String img = moviesList.get(pos).getImage();
                        String ingredients = moviesList.get(pos).getIngredients();
                        String recipes = moviesList.get(pos).getRecipes();
                        // Read at tap time, so the path and flag reflect the item as it is when
                        // tapped, not when it was bound.
                        String video = moviesList.get(pos).getVideoPath();
                        // This local shadows the adapter's flag field and carries any change a
                        // like or unlike callback made, so the player opens with the current
                        // favourite state.
                        int flag = moviesList.get(pos).getFavoriteFlag();

                        Intent in = new Intent(context, VideoPlayer.class);
                        in.putExtra("id",id);
                        in.putExtra("title",title);
                        in.putExtra("image",img);
                        in.putExtra("ingredients",ingredients);
                        in.putExtra("recipes",recipes);
                        in.putExtra("video",video);
                        in.putExtra("countSeen",countSeen);
                        in.putExtra("countFavorite",countFavorite);
                        in.putExtra("favouriteFlag",flag);
                        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(in);
                    }
                });

                break;

            case 2:
                // Heading rows bind only their text; they have no image, counts or click listener.
                final ViewHolder2 vh2 = (ViewHolder2) holder;

                vh2.title.setText(String.valueOf(moviesList.get(position).getCategoryName()));

                break;
        }


    }

    @Override
    public void transform(ScrollParallaxImageView scrollParallaxImageView, Canvas canvas, int deltaXSinceSet, int deltaYSinceSet) {

    }

    @Override
    public void onAttachedToImageView(ScrollParallaxImageView scrollParallaxImageView) {

    }

    @Override
    public void onDetachedFromImageView(ScrollParallaxImageView scrollParallaxImageView) {

    }

    /**
     * Holds the food card's views, looked up once per holder so binding does not search the layout
     * again.
     */
    class ViewHolder0 extends RecyclerView.ViewHolder{

        public View view;
        public ScrollParallaxImageView img;
        public PEWTextView title;
        public PEWTextView txtSeen;
        public TextView txtFav;
        public ImageView imgLike;
        public ImageView imgDisLike;
        public TextView txtCategoryName;

        public ViewHolder0(View v) {
            super(v);

            view = v;
            img = (ScrollParallaxImageView) view.findViewById(R.id.img);
            title = (PEWTextView) view.findViewById(R.id.title);
            txtSeen = (PEWTextView) view.findViewById(R.id.txtSeen);
            txtFav = (TextView) view.findViewById(R.id.txtFav);
            imgLike = (ImageView) view.findViewById(R.id.imgLike);
            imgDisLike = (ImageView) view.findViewById(R.id.imgDisLike);
            txtCategoryName=(TextView)view.findViewById(R.id.txtCategoryName);



            // Each food image gets a VerticalMovingStyle parallax style; the adapter's own
            // ParallaxStyle methods are not what these images use.
            img.setParallaxStyles(new VerticalMovingStyle());
        }
    }

    /**
     * Holds the video card's views; it has the same fields as the food holder apart from the
     * category name view.
     */
    class ViewHolder1 extends RecyclerView.ViewHolder{

        public View view;
        public ScrollParallaxImageView img;
        public PEWTextView title;
        public PEWTextView txtSeen;
        public TextView txtFav;
        public ImageView imgLike;
        public ImageView imgDisLike;

        public ViewHolder1(View v) {
            super(v);

            view = v;
            img = (ScrollParallaxImageView) view.findViewById(R.id.img);
            title = (PEWTextView) view.findViewById(R.id.title);
            txtSeen = (PEWTextView) view.findViewById(R.id.txtSeen);
            txtFav = (TextView) view.findViewById(R.id.txtFav);
            imgLike = (ImageView)view.findViewById(R.id.imgLike);
            imgDisLike = (ImageView)view.findViewById(R.id.imgDisLike);

            // Video images get the same vertical parallax style as food images.
            img.setParallaxStyles(new VerticalMovingStyle());
        }
    }

    /**
     * Holds a heading row, whose only bound view is the category name text.
     */
    class ViewHolder2 extends RecyclerView.ViewHolder{

        public View view;
        public TextView title;

        public ViewHolder2(View v) {
            super(v);

            view = v;
            // The heading text view is found by the txtCategoryName id in the title layout.
            title = (TextView) view.findViewById(R.id.txtCategoryName);
        }
    }

    /**
     * Returns false when no network is active, since getActiveNetworkInfo gives null then, and
     * true while a network is connected or still connecting.
     */
    public boolean isInternetAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    // the video flag doubles as the view type: 0 food, 1 video, 2 category title
    @Override
    public int getItemViewType(int position) {
        // A video flag outside 0 to 2 still yields a holder from the default case in
        // onCreateViewHolder, but binding skips it.
        return moviesList.get(position).getVideoFlag();
    }

    @Override
    public int getItemCount() {
        // Every list item is one row, headings included, so positions here index straight into
        // moviesList.
        return moviesList.size();
    }
}
