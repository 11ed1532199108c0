/*
 * Admin screen that lists every programme from the programmes node, with a search box, drill-down
 * into topics and an update prompt. Live listeners keep current_acyear, the programme list and the
 * published app version up to date. Each list snapshot fills two lists: programme, which backs the
 * adapter and is what the screen shows, and programme2, an unfiltered copy that the search box
 * filters from. Tapping a row opens ProjectTopics with that programme's name and id and the latest
 * current_acyear, and all three listeners are removed in onDestroy.
 */
package org.galrinex.ceng;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Programmes extends AppCompatActivity {
    private static final String TAG = "Programmes";
    /**
     * The list on screen. The adapter holds this same reference, so it is always cleared and
     * refilled in place rather than replaced.
     */
    private List<Programme> programme = new ArrayList<>();
    /**
     * Full copy used as the source for searching; its entries are separate Programme objects, so
     * filtering never changes it.
     */
    private List<Programme> programme2 = new ArrayList<>();
    private RecyclerView recyclerView;
    private ProgrammesAdapter programmesAdapter;
    private DatabaseReference mDatabase;
    private DatabaseReference mDatabase2;
    private ValueEventListener acyearListener, programmesListener, versionListener;
    private SessionManager sessionManager;
    private AppConfig func = new AppConfig();
    /**
     * Starts empty and is filled by the acyear listener; a row tapped before that value arrives
     * passes an empty string to ProjectTopics.
     */
    private String current_acyear = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_programmes);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mDatabase = FirebaseDatabase.getInstance().getReference("programmes");
        // keepSynced keeps the programmes node held in the local cache and refreshed, so the list
        // can be filled from the cache.
        mDatabase.keepSynced(true);

        func.setStatusBarColor(this);
        /*Get current acyear*/
        mDatabase2 = FirebaseDatabase.getInstance().getReference();
        acyearListener = mDatabase2.child("current_acyear").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Overwritten on every change, so tapping a row always passes the latest value.
                current_acyear = dataSnapshot.getValue().toString();

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        sessionManager = new SessionManager(getApplicationContext());

        // Sessions without an admin login are sent to the Login screen and this activity is
        // finished.
        if (!sessionManager.isAdminLoggedIn()) {
          startActivity(new Intent(Programmes.this, Login.class));
            finish();
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        programmesAdapter = new ProgrammesAdapter(programme);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(programmesAdapter);

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // position indexes the filtered programme list, which is the list the adapter
                // shows, so a tap during a search opens the row the user sees.
                final Programme selectedProgramme = programme.get(position);
                Intent mProjectTopics = new Intent(getApplicationContext(), ProjectTopics.class);
                mProjectTopics.putExtra("programme",selectedProgramme.getName());
                mProjectTopics.putExtra("programme_id",selectedProgramme.getId());
                mProjectTopics.putExtra("current_acyear", current_acyear);
                startActivity(mProjectTopics);

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // Each change replaces both lists with the full catalogue, which also drops any search
        // filter until the query text changes again.
        programmesListener = mDatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    programme.clear();
                    programme2.clear();
                    for (DataSnapshot programmeSnapshot: dataSnapshot.getChildren()) {
                        String id = programmeSnapshot.getKey();
                        String name = programmeSnapshot.getValue().toString();

                        programme.add(new Programme(id, name));
                        programme2.add(new Programme(id, name));

                        // Called inside the loop, so the adapter is told to refresh once for each
                        // child added.
                        programmesAdapter.notifyDataSetChanged();
                    }
                }catch (Exception e){

                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        /*Check app version*/
        versionListener = mDatabase2.child("version").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    // The version is parsed as an integer; a non-numeric value throws, the catch
                    // below swallows it, and no prompt appears.
                    int version = Integer.valueOf(dataSnapshot.getValue().toString());
                    Log.d("Version", "Version" + String.valueOf(version));
                    // Any stored value above 7 shows the prompt: 8 does, 7 or lower does nothing.
                    if (version > 7)
                    {
                        // Because this listener stays live, every later change to a value above 7
                        // builds and shows another dialog.
                        MaterialDialog md =new MaterialDialog.Builder(Programmes.this)
                                .title("Update Available")
                                .positiveText("Update")
                                .positiveColor(getResources().getColor(R.color.green))
                                .negativeText("Cancel")
                                .negativeColor(getResources().getColor(R.color.red))
                                .content("A newer version of the app is available. Do you want to update?")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        // ACTION_VIEW hands the store address to whichever app on
                                        // the device handles it.
                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("https://play.google.com/store/apps/details?id=org.galrinex.ceng"));
                                        startActivity(browserIntent);
                                    }


                                })
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        dialog.dismiss();
                                    }
                                })
                                .build();
                        // Not cancelable, so back presses and taps outside the dialog do not
                        // dismiss it.
                        md.setCancelable(false);
                        md.show();


                    }
                }catch (Exception e){

                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.cord, menu);
        MenuItem search = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(search);
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves the submit action to the SearchView's default handling;
                // filtering already happens as the user types.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The query is trimmed and lower-cased with the default locale, and names are
                // lower-cased the same way, giving a case-insensitive substring match: " CiV"
                // becomes "civ" and matches "Civil Engineering" but not "Mechanical".
                String text = newText.trim().toLowerCase(Locale.getDefault());
                programme.clear();
                // An empty query restores every entry from programme2, as new Programme objects.
                if (text.length() == 0) {
                    for (int i=0; i < programme2.size(); i++) {
                        programme.add(new Programme(programme2.get(i).getId(), programme2.get(i).getName()));
                    }
                } else{
                    String id, name;
                    for (int i=0; i < programme2.size(); i++) {
                        id = programme2.get(i).getId();
                        name = programme2.get(i).getName();

                        if (text.length() != 0 && name.toLowerCase(Locale.getDefault()).contains(text)) {
                            programme.add(new Programme(id, name));
                        }

                    }

                }

                // One refresh after the whole rebuild, since programme was changed in place.
                programmesAdapter.notifyDataSetChanged(); //refreshes the list

                // true marks the text change as handled.
                return true;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_logout) {
            // Clears the admin flag before ending the session, then returns to Login and closes
            // this screen.
            sessionManager.setAdminLogIn(false);
           sessionManager.logout();
            startActivity(new Intent(Programmes.this, Login.class));
            finish();
        }



        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each listener is removed from the same path it was added on, which is needed for the
        // database to find and detach it.
        mDatabase2.child("current_acyear").removeEventListener(acyearListener);
        mDatabase.removeEventListener(programmesListener);
        mDatabase2.child("version").removeEventListener(versionListener);
    }

}
