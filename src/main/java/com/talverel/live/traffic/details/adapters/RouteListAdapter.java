/*
 * Shows the candidate routes for a trip in a RecyclerView, one row per entry of dataList with its
 * number, distance and duration. Tapping a row's info area opens RouteInfoActivity with the row
 * position and the distance and time shown. Tapping its navigation area copies that route's points
 * into the shared AppHelper.route_polyline_array. It then opens MapNavigationActivity with the
 * source and destination held in static fields of RouteListActivity. The same position indexes
 * both dataList and AppHelper.routesList.
 */
package com.talverel.live.traffic.details.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.talverel.live.traffic.details.AppHelper;
import com.talverel.live.traffic.details.MapNavigationActivity;
import com.talverel.live.traffic.details.R;
import com.talverel.live.traffic.details.RouteInfoActivity;
import com.talverel.live.traffic.details.RouteListActivity;
import com.talverel.live.traffic.details.classes.RouteData;

import java.util.ArrayList;

public class RouteListAdapter extends RecyclerView.Adapter<RouteListAdapter.MyViewHolder>
{
    // Comma-separated route numbers, indexed by row position
    String stepIds = "1";
    private LayoutInflater inflater;
    ArrayList<RouteData> dataList, routeList = new ArrayList<>();

    private Context mContext;
    Animation pushAnimation;

    class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView routeText, distanceText, durationText;
        RelativeLayout infoLayout, navigationLayout;

        public MyViewHolder(View view)
        {
            super(view);

            routeText = view.findViewById(R.id.route_list_row_txt_route);
            distanceText = view.findViewById(R.id.route_list_row_txt_distance);
            durationText = view.findViewById(R.id.route_list_row_txt_duration);
            infoLayout = view.findViewById(R.id.route_list_row_rel_info);
            navigationLayout = view.findViewById(R.id.route_list_row_rel_navigation);
        }
    }

    /**
     * Any exception is caught and printed, leaving later fields unassigned. For example, a null
     * routes list fails at the loop after inflater, dataList, context and animation are already
     * set. With 2 routes the loop gives stepIds "1,2,3", and row p is titled with label p+1.
     */
    public RouteListAdapter(Context mContext, ArrayList<RouteData> dataList, ArrayList<RouteData> routes)
    {
        try
        {
            this.inflater = LayoutInflater.from(mContext);
            this.dataList = dataList;
            this.mContext = mContext;
            this.pushAnimation = AnimationUtils.loadAnimation(this.mContext, R.anim.view_push);

            for (int i=0; i<routes.size(); i++)
            {
                stepIds += ","+(i+2);
                // The stored element is the instance from routes, not a copy.
                routeList.add(routes.get(i));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Passing false for attachToRoot lets the RecyclerView add the row itself, while the
        // parent still supplies layout parameters.
        return new MyViewHolder(inflater.inflate(R.layout.route_row, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position)
    {
        RouteData dataItem = this.dataList.get(position);

        // Position 1 of "1,2,3" gives "2", so the second row reads "RouteData 2".
        String stepNo = stepIds.split(",")[position];
        holder.routeText.setText("RouteData "+stepNo);
        holder.distanceText.setText(dataItem.getDis());
        holder.durationText.setText(dataItem.getDur());

        // The strings are read back from the TextViews, so the intent carries exactly the text the
        // row shows.
        final String distance = holder.distanceText.getText().toString();
        final String duration = holder.durationText.getText().toString();

        // Each bind sets new listeners that capture this call's position, replacing those of
        // whatever row this holder showed before.
        holder.infoLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                view.startAnimation(pushAnimation);

                Intent intent = new Intent(mContext, RouteInfoActivity.class);
                intent.putExtra("Position", position);
                intent.putExtra("Distance", distance);
                intent.putExtra("Time", duration);
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        holder.navigationLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                view.startAnimation(pushAnimation);

                // Takes the polylines of the tapped row's entry in AppHelper.routesList.
                ArrayList<ArrayList<LatLng>> poly_lines = AppHelper.routesList.get(position).poly_lines;

                // Earlier points are cleared so the shared array holds only this route. The nested
                // loops then flatten every polyline in order, so polylines [[a,b],[c]] become
                // [a,b,c].
                if (AppHelper.route_polyline_array.size() > 0)
                {
                    AppHelper.route_polyline_array.clear();
                }

                for (int i=0; i<poly_lines.size(); i++)
                {
                    ArrayList<LatLng> latlngs = poly_lines.get(i);

                    for (int j=0; j<latlngs.size(); j++)
                    {
                        AppHelper.route_polyline_array.add(latlngs.get(j));
                    }
                }

                MapNavigationScreen();
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return dataList.size();
    }


    /**
     * The extras are read from RouteListActivity's static fields at tap time, so whatever they
     * hold then is sent. The cast requires mContext to be an Activity.
     */
    private void MapNavigationScreen()
    {
        Intent intent = new Intent(mContext, MapNavigationActivity.class);
        intent.putExtra("source", RouteListActivity.source);
        intent.putExtra("destination", RouteListActivity.destination);
        mContext.startActivity(intent);
        ((Activity) mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

}
