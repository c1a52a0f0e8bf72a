/*
 * Lists saved voice-search keywords, one text row each with a delete icon, and reuses child views
 * through a Holder kept in the row tag. Tapping the delete icon animates it and asks for
 * confirmation, passing the trimmed keyword itself as the key to delete. Confirming removes the
 * voice-history record, finishes any open SearchHistoryActivity, sets
 * AppHelper.is_voice_history_delete to true and starts the activity again. The Context must be an
 * Activity because the confirm handler casts it.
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
import com.talverel.live.traffic.details.classes.VoiceHistoryData;
import com.talverel.live.traffic.details.sqlite.SqliteSearchHistory;

import java.util.ArrayList;

public class VoiceHistoryListAdapter extends BaseAdapter
{
    /**
     * Replaced by the constructor's argument, so the adapter reads the caller's list object
     * directly.
     */
    ArrayList<VoiceHistoryData> voiceHistories = new ArrayList<>();
    Context context;

    SqliteSearchHistory searchHistory;
    Typeface typeface;

    Dialog dialog;
    Button yesButton, noButton;
    TextView headerText, messageText;
    String headerString, messageString;

    Animation animation;

    /**
     * The shared font and push animation are loaded once here for all rows.
     */
    public VoiceHistoryListAdapter(Context context, ArrayList<VoiceHistoryData> voiceHistories)
    {
        this.context = context;
        this.voiceHistories = voiceHistories;

        searchHistory = new SqliteSearchHistory(this.context);
        typeface = Typeface.createFromAsset(this.context.getAssets(), AppHelper.roboto_font_path);
        animation = AnimationUtils.loadAnimation(this.context, R.anim.view_push);
    }

    public class Holder
    {
        RelativeLayout container;
        TextView searchWordText;
        ImageView deleteImage;
    }

    @Override
    public int getCount()
    {
        return voiceHistories.size();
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

        // With no row to reuse, a new one is inflated and its Holder stored as the tag. Otherwise
        // a recycled row's tag supplies the cached views.
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.voice_history_row, null);

            holder = new Holder();
            holder.container = convertView.findViewById(R.id.voice_history_row_rel_main);
            holder.searchWordText = convertView.findViewById(R.id.voice_history_row_txt_search_word);
            holder.deleteImage = convertView.findViewById(R.id.voice_history_row_img_delete);
            convertView.setTag(holder);
        }
        else
        {
            holder = (Holder) convertView.getTag();
        }

        // Set on every bind, since a recycled row still shows the keyword of the position it last
        // held.
        holder.searchWordText.setTypeface(typeface);

        String text = voiceHistories.get(position).voice_keyword;

        holder.searchWordText.setText(text);

        // The keyword is read again at tap time from the captured position and trimmed before use
        // as the delete key. For example, " home " becomes "home".
        holder.deleteImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                view.startAnimation(animation);

                String text = voiceHistories.get(position).voice_keyword;
                text = text.trim();

                ConformRemoveDialog(text);
            }
        });

        return convertView;
    }

    /**
     * Here the parameter holds the trimmed keyword rather than a record id. A new Dialog is built
     * per call and its views stored in fields, so the handlers act on the latest one.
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

        // Confirming runs these steps in order. It deletes by keyword, then finishes the running
        // history screen through its static reference if that is set. Next it sets the shared flag
        // to true (the route adapter sets it false). Finally it restarts SearchHistoryActivity
        // with no transition and dismisses the dialog.
        yesButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                searchHistory.deleteVoiceHistoryByID(id);

                if (SearchHistoryActivity.search_history_activity != null)
                {
                    SearchHistoryActivity.search_history_activity.finish();
                }

                AppHelper.is_voice_history_delete = true;

                Intent intent = new Intent(context, SearchHistoryActivity.class);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(0, 0);

                dialog.dismiss();
            }
        });

        // Cancel only closes the dialog, and the record stays.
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
     * Returns the same value as getCount; BaseAdapter never calls it.
     */
    public int getItemCount()
    {
        return voiceHistories.size();
    }

}
