/*
 * Lists the records under "std" that match one academic year and one programme_id value, filtered
 * by a category string, and lets the user approve or reject a record's project in a dialog. Two
 * live listeners drive the screen, one on "current_acyear" and one on "std". The std callback
 * rebuilds topicList, which the adapter shows, and topicList2, a full copy that the search box
 * filters from. Approving or rejecting writes project_status and comment to std/<id>, and the std
 * listener then rebuilds the list.
 */
package org.galrinex.ceng;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TopicsFragment extends Fragment {

    private RecyclerView recyclerView;
    private ImageView empty;
    private ProjectTopicsAdapter mAdapter;

    private DatabaseReference mDatabase;
    /**
     * Kept so that onDestroyView can detach the same listener objects from the same paths.
     */
    private ValueEventListener acyearListener, recordsListener;

    private AppConfig func = new AppConfig();
    private Context ctx;

    /**
     * All three are read from the fragment arguments; current_acyear is later overwritten with the
     * live database value.
     */
    private String category,current_acyear,programme_id;

    /**
     * topicList may be a filtered subset; topicList2 gets every record that passed the filters in
     * the last rebuild, and search only ever changes topicList, so clearing the search restores
     * the full set.
     */
    private List<Topic> topicList = new ArrayList<>();
    private List<Topic> topicList2 = new ArrayList<>();

    private String TAG = "Topics";

    public TopicsFragment(){

    }

    /**
     * The values are also put in the arguments Bundle because onCreateView reads them from there,
     * so a fragment recreated through the empty constructor still has them.
     */
    @SuppressLint("ValidFragment")
    public TopicsFragment(String category, String current_acyear, String programme_id) {
        this.category = category;
        this.current_acyear = current_acyear;
        this.programme_id = programme_id;
        Bundle args = new Bundle();
        args.putString("category", category);
        args.putString("current_acyear", current_acyear);
        args.putString("programme_id", programme_id);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_project_topics, container, false);
        // getArguments() must not be null, so the fragment needs the three-argument constructor or
        // the same arguments supplied another way.
        category = getArguments().getString("category");
        current_acyear = getArguments().getString("current_acyear");
        programme_id = getArguments().getString("programme_id");

        setHasOptionsMenu(true);

        ctx = getContext();
        mDatabase = FirebaseDatabase.getInstance().getReference();

        recyclerView = view.findViewById(R.id.recycler_view);
        empty = view.findViewById(R.id.empty);

        // The adapter holds topicList itself, so clearing or refilling that list and then calling
        // notifyDataSetChanged is how every update reaches the screen.
        mAdapter = new ProjectTopicsAdapter(topicList);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                try {
                    // Position indexes topicList, the list as currently shown, so the right record
                    // is picked even after a search.
                    final Topic topic = topicList.get(position);

                    final MaterialDialog approvalDialog = new MaterialDialog.Builder(view.getContext())
                            .title("Project Topic Approval")
                            .positiveText("Agree")
                            .positiveColor(getResources().getColor(R.color.green))
                            .negativeText("Reject")
                            .negativeColor(getResources().getColor(R.color.red))
                            .neutralText("Cancel")
                            .neutralColor(getResources().getColor(R.color.blue))
                            .customView(R.layout.topic_approval_dialog, true)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Agree sets project_status to "1" and saves the comment typed
                                    // in the dialog; updateChildren leaves the record's other
                                    // fields as they are.
                                    View v = dialog.getCustomView();
                                    TextView comments = v.findViewById(R.id.comments);

                                    Map<String, Object> userValues = new HashMap<String, Object>();
                                    userValues.put("project_status", "1");
                                    userValues.put("comment",comments.getText().toString().trim());
                                    mDatabase.child("std/"+topic.getId()).updateChildren(userValues);
                                }
                            })
                            .onNeutral(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Reject writes project_status "0" with the comment, in the
                                    // same way.
                                    View v = dialog.getCustomView();
                                    TextView comments = v.findViewById(R.id.comments);

                                    Map<String, Object> userValues = new HashMap<String, Object>();
                                    userValues.put("project_status", "0");
                                    userValues.put("comment",comments.getText().toString().trim());
                                    mDatabase.child("std/"+topic.getId()).updateChildren(userValues);
                                }
                            })
                            .build();

                    // The custom view is filled before the dialog is shown: the status text gets
                    // topic.getTopic(), and the comment box starts with the existing comment so it
                    // can be edited.
                    View v = approvalDialog.getCustomView();

                    TextView status = v.findViewById(R.id.status);
                    TextView comments = v.findViewById(R.id.comments);

                    status.setText(topic.getTopic());
                    comments.setText(topic.getComment());

                    // Back presses and taps outside the dialog do not close it.
                    approvalDialog.setCancelable(false);
                    approvalDialog.show();
                }catch(Exception e){

                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // Each change replaces current_acyear with the database value. If that value differs from
        // the previous one, a one-time read of std is run through recordsListener so the list is
        // rebuilt for the new year. recordsListener is assigned below before this callback can
        // first run, because callbacks are delivered after onCreateView returns.
        acyearListener = mDatabase.child("current_acyear").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String year = current_acyear;
                current_acyear = dataSnapshot.getValue().toString();
                if (!current_acyear.equals(year)) mDatabase.child("std").addListenerForSingleValueEvent(recordsListener);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // Fires with the whole std node when attached and again on every change below it; each
        // call clears both lists and rebuilds them.
        recordsListener = mDatabase.child("std").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String id,fullname,acyear,title,department,comment,topic_status;

                topicList.clear();
                topicList2.clear();
                mAdapter.notifyDataSetChanged();
                /*Get all records*/
                for(DataSnapshot ds : dataSnapshot.getChildren()){
                    // A record missing any required child throws on toString() of a null value and
                    // is skipped; comment alone is optional and defaults to an empty string.
                    try {
                        id = ds.getKey();
                        fullname = ds.child("fullname").getValue().toString();
                        acyear = ds.child("acyear").getValue().toString();
                        title = ds.child("project").getValue().toString();
                        department = ds.child("department").getValue().toString();
                        topic_status = ds.child("project_status").getValue().toString();

                        comment = "";
                        try {
                            comment = ds.child("comment").getValue().toString();
                        } catch(Exception e){}

                        // A record is kept only when its acyear equals current_acyear and its
                        // department value equals programme_id.
                        if (acyear.equals(current_acyear)) {
                            if (programme_id.equals(department)) {
                                // Category "3" keeps records whose project title has at most one
                                // character, such as the "-" set at signup, whatever their status.
                                if (category.equals("3")) {
                                    if(title.length() <= 1) {
                                        topicList.add(new Topic(id, fullname, title, comment));
                                        topicList2.add(new Topic(id, fullname, title, comment));

                                        mAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // Other categories keep records whose project_status equals
                                    // the category. For "2", titles of one character or fewer are
                                    // left out, so "2" lists only records that have a title and
                                    // status "2".
                                    if (topic_status.equals(category)) {
                                        if(category.equals("2") && title.length() <= 1){

                                        }else{
                                            topicList.add(new Topic(id, fullname, title, comment));
                                            topicList2.add(new Topic(id, fullname, title, comment));

                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e){}
                }

                // Shows the empty image instead of the list when no record passed the filters.
                if (topicList.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    empty.setVisibility(View.VISIBLE);
                } else {
                    empty.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Listeners are removed from the same paths they were added on; without this they keep
        // firing after the view is gone.
        mDatabase.child("current_acyear").removeEventListener(acyearListener);
        mDatabase.child("std").removeEventListener(recordsListener);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.notifications, menu);

        final MenuItem item = menu.findItem(R.id.search);
        // The cast requires the search item's action view to be an appcompat SearchView.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);


        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String term) {
                // Matching ignores case: the term is trimmed and lower-cased, and each id and
                // fullname is lower-cased with the same default locale.
                term = term.trim();
                term = term.toLowerCase(Locale.getDefault());

                topicList.clear();

                // An empty term copies every entry of topicList2 back, which undoes any filter.
                if (term.length() == 0) {

                    for (int i = 0; i < topicList2.size(); i++) {

                        topicList.add(new Topic(topicList2.get(i).getId(),
                                topicList2.get(i).getFullname(),
                                topicList2.get(i).getTopic(),
                                topicList2.get(i).getComment()));

                    }
                } else {
                    String id, fullname, title, comment;
                    for (int i = 0; i < topicList2.size(); i++) {
                        id = topicList2.get(i).getId();
                        fullname = topicList2.get(i).getFullname();
                        title = topicList2.get(i).getTopic();
                        comment = topicList2.get(i).getComment();

                        if (term.length() != 0) {
                            // Each record is added at most once, since fullname is tested only
                            // when the id does not match. For the term "ab", a record with id
                            // "xab1" is added whatever its name, and one with id "k9" only if its
                            // fullname contains "ab".
                            if (id.toLowerCase(Locale.getDefault()).contains(term)) {
                                topicList.add(new Topic(id, fullname, title, comment));

                            } else {
                                if (term.length() != 0) {
                                    if (fullname.toLowerCase(Locale.getDefault()).contains(term)) {
                                        topicList.add(new Topic(id, fullname, title, comment));
                                    }
                                }
                            }
                        }

                    }
                }

                // One notify after the rebuild refreshes the list, and returning true marks the
                // change as handled.
                mAdapter.notifyDataSetChanged();
                return true;
            }
        });
    }
}
