/*
 * RecyclerView adapter that shows one row per Topic: its full name, its id in the username field
 * and its topic text, inflating project_topics_list_row for each holder. It keeps the caller's
 * list object itself rather than a copy, so later changes to that list appear once the adapter is
 * notified.
 */
package org.galrinex.ceng;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class ProjectTopicsAdapter extends RecyclerView.Adapter<ProjectTopicsAdapter.MyViewHolder> {

    private List<Topic> topics;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView fullname, username, topic;

        public MyViewHolder(View view) {
            super(view);
            fullname = view.findViewById(R.id.fullname);
            username = view.findViewById(R.id.username);
            topic = view.findViewById(R.id.topic);
        }
    }

    public ProjectTopicsAdapter(List<Topic> topics) {
        this.topics = topics;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the row's layout params resolve.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.project_topics_list_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Topic topic = topics.get(position);
        holder.fullname.setText(topic.getFullname());
        holder.username.setText(topic.getId());
        holder.topic.setText(topic.getTopic());
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }
}
