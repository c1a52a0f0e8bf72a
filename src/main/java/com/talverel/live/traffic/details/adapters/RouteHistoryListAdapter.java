/*
 * Shows saved route searches as list rows of source and destination text, each with a delete icon,
 * and reuses each row's child views through a Holder stored as the row's tag. Tapping the delete
 * icon plays a push animation and opens a confirmation dialog for that row's id. Confirming
 * deletes the record through SqliteSearchHistory, finishes any open SearchHistoryActivity and
 * starts it again. The adapter holds a reference to the caller's list rather than a copy. Its
 * Context must be an Activity, because the confirm handler casts it.
 */
package com.talverel.live.traffic.details.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talverel.live.traffic.details.AppHelper;
import com.talverel.live.traffic.details.R;
import com.talverel.live.traffic.details.SearchHistoryActivity;
import com.talverel.live.traffic.details.classes.RouteFinderHistory;
import com.talverel.live.traffic.details.sqlite.SqliteSearchHistory;

import java.util.ArrayList;

public class RouteHistoryListAdapter extends BaseAdapter
{
    /**
     * The initial empty list is replaced by the constructor's argument, so row count and ids come
     * from the caller's own list object.
     */
    ArrayList<RouteFinderHistory> routeHistories = new ArrayList<>();
    Context context;

    SqliteSearchHistory searchHistory;
    Typeface typeface;

    Dialog dialog;
    Button yesButton, noButton;
    TextView headerText, messageText;
    String headerString, messageString;

    Animation animation;

    /**
     * The font and push animation are loaded once here and shared by every row instead of being
     * loaded on each bind.
     */
    public RouteHistoryListAdapter(Context context, ArrayList<RouteFinderHistory> routeHistories)
    {
        this.context = context;
        this.routeHistories = routeHistories;

        searchHistory = new SqliteSearchHistory(this.context);
        typeface = Typeface.createFromAsset(this.context.getAssets(), AppHelper.roboto_font_path);
        animation = AnimationUtils.loadAnimation(this.context, R.anim.view_push);
    }

    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups.
     */
    public class Holder
    {
        RelativeLayout container;
        TextView sourceText, destinationText;
        ImageView deleteImage;
    }

    @Override
    public int getCount()
    {
        return routeHistories.size();
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        Holder holder;

        // A null convertView means no row is available for reuse, so a new one is inflated and its
        // Holder attached as the tag. Otherwise the tag from the earlier inflation is read back.
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.route_history_row, null);

            holder = new Holder();
            holder.container = convertView.findViewById(R.id.route_history_row_rel_main);
            holder.sourceText = convertView.findViewById(R.id.route_history_row_txt_source);
            holder.destinationText = convertView.findViewById(R.id.route_history_row_txt_destination);
            holder.deleteImage = convertView.findViewById(R.id.route_history_row_img_delete);
            convertView.setTag(holder);
        }
        else
        {
            holder = (Holder) convertView.getTag();
        }

        // Typeface and text are set on every call because a recycled row still shows the values of
        // the position it last held.
        holder.sourceText.setTypeface(typeface);
        holder.destinationText.setTypeface(typeface);

        String source = routeHistories.get(position).getSource();
        String destination = routeHistories.get(position).getDestination();

        holder.sourceText.setText(source);
        holder.destinationText.setText(destination);

        // A new listener is set on each bind so it captures this call's position and replaces a
        // recycled row's old listener. The id is read at tap time, so it is taken from whatever
        // entry sits at that position then.
        holder.deleteImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                view.startAnimation(animation);
                String id = routeHistories.get(position).getId();
                ConformRemoveDialog(id);
            }
        });

        return convertView;
    }

    /**
     * Builds a fresh Dialog on each call and stores it and its views in fields, so the handlers
     * below act on the most recently built dialog.
     */
    public void ConformRemoveDialog(String id)
    {
        dialog = new Dialog(context, R.style.TransparentBackground);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate);

        yesButton = dialog.findViewById(R.id.dialog_conform_btn_yes);
        noButton = dialog.findViewById(R.id.dialog_conform_btn_no);
        headerText = dialog.findViewById(R.id.dialog_conform_txt_header);
        messageText = dialog.findViewById(R.id.dialog_conform_txt_message);

        Typeface typeface = Typeface.createFromAsset(context.getAssets(), AppHelper.roboto_font_path);
        yesButton.setTypeface(typeface);
        noButton.setTypeface(typeface);
        headerText.setTypeface(typeface);
        messageText.setTypeface(typeface);

        yesButton.setText("Remove");
        noButton.setText("Cancel");

        headerString = "Delete";
        messageString = "Are you sure you want to remove this data?";
        headerText.setText(headerString);
        messageText.setText(messageString);

        // Confirming runs these steps in order. It deletes the record by id, then finishes the
        // running history screen if the static reference is set. Next it sets
        // AppHelper.is_voice_history_delete to false (the voice adapter sets it true). Finally it
        // starts SearchHistoryActivity with no transition animation and dismisses the dialog. The
        // cast throws ClassCastException unless the context is an Activity.
        yesButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                searchHistory.deleteRouteHistoryByID(id);

                if (SearchHistoryActivity.search_history_activity != null)
                {
                    SearchHistoryActivity.search_history_activity.finish();
                }

                AppHelper.is_voice_history_delete = false;

                Intent intent = new Intent(context, SearchHistoryActivity.class);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(0, 0);

                dialog.dismiss();
            }
        });

        // Cancel only closes the dialog, and nothing is deleted.
        noButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Gives the same count as getCount; BaseAdapter itself never calls this method.
     */
    public int getItemCount()
    {
        return routeHistories.size();
    }
}
