/*
 * RecyclerView adapter that shows each Programme's name next to a round badge holding its first
 * letter. It reads from the list reference passed to the constructor, so the owner changes that
 * list in place and calls notifyDataSetChanged to refresh the rows.
 */
package org.galrinex.ceng;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;

import java.util.List;

public class ProgrammesAdapter extends RecyclerView.Adapter<ProgrammesAdapter.MyViewHolder> {

    private List<Programme> programmes;

    public class MyViewHolder extends RecyclerView.ViewHolder  {
        public TextView name;
        private ImageView myTextDraw;


        public MyViewHolder(View view) {
            super(view);
            myTextDraw = view.findViewById(R.id.myTextDraw);
            name = view.findViewById(R.id.name);

        }


    }


    public ProgrammesAdapter(List<Programme> programmes) {
        // Keeps the caller's list itself, not a copy, so the caller's changes to it are what get
        // displayed.
        this.programmes = programmes;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.programmes_list_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        final Programme programme = programmes.get(position);
        holder.name.setText(programme.getName());
        // The badge uses the first character of the name, so names must be non-empty. Its colour
        // is picked from the row position, so row 3 always gets the same colour whichever
        // programme sits there.
        TextDrawable drawable = TextDrawable.builder()
                .buildRound(String.valueOf(programme.getName().charAt(0)), ColorGenerator.DEFAULT.getColor(position));

        holder.myTextDraw.setImageDrawable(drawable);



    }





    @Override
    public int getItemCount() {
        // Reflects the current size of the shared list, including any search filtering the owner
        // applied.
        return programmes.size();
    }


}
