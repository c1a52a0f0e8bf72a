/*
 * Lists the instructions of one route, labelling each row "Step N :". The row count and
 * instruction text come from the route at selectedIndex in the first list passed in. The step
 * labels are built once in the constructor from the step count of the route at the same index in
 * the second list.
 */
package com.talverel.live.traffic.details.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talverel.live.traffic.details.AppHelper;
import com.talverel.live.traffic.details.R;
import com.talverel.live.traffic.details.classes.RouteData;

import java.util.ArrayList;

public class RouteInfoAdapter extends BaseAdapter
{
    Context context;
    ArrayList<RouteData> routeList, routes = new ArrayList<>();
    int selectedIndex;

    // Comma-separated step numbers, indexed by row position
    String stepIds = "1";

    /**
     * For a route with 3 steps the loop yields stepIds "1,2,3,4", so n steps give n+1 labels and
     * row p is labelled p+1. Only the routes parameter is read here, not the field of the same
     * name.
     */
    public RouteInfoAdapter(Context context, ArrayList<RouteData> dataList, ArrayList<RouteData> routes, int selectedIndex)
    {
        this.context = context;
        this.routeList = dataList;
        this.selectedIndex = selectedIndex;

        for (int i=0; i<routes.get(this.selectedIndex).steps.size(); i++)
        {
            stepIds += ","+(i+2);
        }
    }


    public class Holder
    {
        TextView stepNumberText, stepNameText;
    }

    @Override
    public int getCount()
    {
        return routeList.get(selectedIndex).steps.size();
    }

    @Override
    public Object getItem(int i)
    {
        return null;
    }

    @Override
    public long getItemId(int i)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Holder holder;

        // Fonts are applied only when a row is first inflated, since a recycled row keeps its
        // typeface.
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.route_steps_row, null);

            holder = new Holder();
            holder.stepNumberText = convertView.findViewById(R.id.route_row_txt_step_no);
            holder.stepNameText = convertView.findViewById(R.id.route_row_txt_step_name);

            holder.stepNumberText.setTypeface(Typeface.createFromAsset(context.getAssets(), AppHelper.roboto_font_path));
            holder.stepNameText.setTypeface(Typeface.createFromAsset(context.getAssets(), AppHelper.roboto_font_path));

            convertView.setTag(holder);
        }
        else
        {
            holder = (Holder) convertView.getTag();
        }

        String instruction = routeList.get(selectedIndex).steps.get(position).sInstruction;
        // The label string is split again on every bind. For example, position 2 of "1,2,3,4"
        // gives "3".
        String stepNo = stepIds.split(",")[position];

        holder.stepNumberText.setText("Step " + stepNo + " :");

        holder.stepNameText.setText(instruction);

        return convertView;
    }

    /**
     * Returns the same value as getCount.
     */
    public int getItemCount()
    {
        return routeList.get(selectedIndex).steps.size();
    }
}
