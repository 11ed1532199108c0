/*
 * Lets a student view and edit their profile. On creation it subscribes to the student's record
 * under std/<uid> and fills in the name and username. For each of programme, department and
 * faculty it runs two one-shot reads: the first puts the student's current entry at position 0 of
 * a spinner, and the second appends every entry from that catalogue. Names and ids are added in
 * pairs to parallel lists, so a spinner position indexes straight into the matching id list when
 * the update button writes the choices back. The button is shown only while the record's acyear
 * equals the global current_acyear, and the live subscription is removed in onDestroy.
 */
package org.galrinex.ceng;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Profile extends AppCompatActivity {
    private static final String TAG =  "Profile";
    /**
     * Each spinner displays the matching name list below through an ArrayAdapter that is created
     * once the student's current entry is known.
     */
    private Spinner programme,department,faculty;
    private CardView updateBtn;
    private String uid;
    private SessionManager sessionManager;
    private DatabaseReference mDatabase;
    /**
     * Kept so onDestroy can detach this exact subscription from the same std/<uid> path.
     */
    private ValueEventListener stdListener;
    @BindView(R.id.fullname)
    EditText fullname;
    @BindView(R.id.username) EditText username;
    /**
     * Each name list grows in step with its _id list: entry i of programmes is the display name
     * for entry i of programmes_id. Index 0 of both holds the student's current choice, and the
     * catalogue entries that follow include every programme, the current one among them when it
     * exists there.
     */
    List<String> programmes = new ArrayList<String>();
    List<String> programmes_id = new ArrayList<String>();
    List<String> departments = new ArrayList<String>();
    List<String> departments_id = new ArrayList<String>();
    List<String> faculties = new ArrayList<String>();
    List<String> faculties_id = new ArrayList<String>();
    AppConfig func = new AppConfig();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
       func.setStatusBarColor(this);
        // Binding has to come after setContentView so that the fullname and username views exist
        // to be found.
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just given the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mDatabase = FirebaseDatabase.getInstance().getReference();
        sessionManager = new SessionManager(getApplicationContext());
        updateBtn = (CardView) findViewById(R.id.update);

        programme = (Spinner) findViewById(R.id.programme);
        department = (Spinner) findViewById(R.id.department);
        faculty = (Spinner) findViewById(R.id.faculty);

        // The uid from the session forms the std/<uid> path for the live read, the final update
        // write and the listener removal in onDestroy.
        uid = sessionManager.getUid();

        // addValueEventListener fires once with the current record and again on every later change
        // to it. Each firing rebuilds all six lists from scratch, which is why they are cleared
        // first.
        stdListener = mDatabase.child("std").child(uid).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                    departments_id.clear();
                    departments.clear();
                    programmes.clear();
                    programmes_id.clear();
                    faculties_id.clear();
                    faculties.clear();
                    // getValue().toString() needs fullname, acyear, programme, department and
                    // faculty to exist on the record; a missing child gives null and the toString
                    // call throws.
                    fullname.setText(dataSnapshot.child("fullname").getValue().toString());
                    // Held as final so the current_acyear callback further down can compare
                    // against it after this method has returned.
                    final String acyear = dataSnapshot.child("acyear").getValue().toString();
                    // The username field shows the uid itself, not a value read from the record.
                    username.setText(uid);

                    // The stored programme id goes in before its name is known, so that position 0
                    // pairs with it once the name arrives below.
                    programmes_id.add(dataSnapshot.child("programme").getValue().toString());
                    mDatabase.child("programmes").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            try {
                                // Looks up the current programme's name by its id. String.valueOf
                                // turns a missing child into the text "null" instead of throwing.
                                String pName = String.valueOf(dataSnapshot.child(programmes_id.get(0)).getValue());
                                programmes.add(pName);
                                // A second read of the same programmes node appends every
                                // catalogue entry after the current one. Its callback refreshes
                                // the adapter that is created just below, which it reaches through
                                // programme.getAdapter().
                                mDatabase.child("programmes").addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        try {
                                            // Each child key is an id and its value is the display
                                            // name: a child K with value "Name" appends "Name" at
                                            // index k of programmes and K at index k of
                                            // programmes_id.
                                            for (DataSnapshot programmeSnapshot : dataSnapshot.getChildren()) {
                                                String pro_name = programmeSnapshot.getValue().toString();
                                                String pro_id = programmeSnapshot.getKey();
                                                //Add to arraylist
                                                programmes.add(pro_name);
                                                programmes_id.add(pro_id);
                                            }
                                            ((ArrayAdapter<?>) programme.getAdapter()).notifyDataSetChanged();
                                        } catch (Exception e) {
                                        }
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {
                                    }


                                });


                                // The adapter wraps the programmes list itself rather than a copy,
                                // so entries the inner read adds later show up after
                                // notifyDataSetChanged.
                                ArrayAdapter<String> programmeAdapter = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_dropdown_item, programmes);
                                programmeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                programme.setAdapter(programmeAdapter);
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });


                    // Department follows the same two-stage pattern as programme: the current id
                    // first, its name at position 0, then the whole departments catalogue.
                    departments_id.add(dataSnapshot.child("department").getValue().toString());

                    mDatabase.child("departments").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            // String.valueOf gives the text "null" when the stored department id
                            // has no entry in the departments node.
                            String dName = String.valueOf(dataSnapshot.child(departments_id.get(0)).getValue());
                            departments.add(dName);
                            mDatabase.child("departments").addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    // Appends names and keys in pairs, which keeps departments and
                                    // departments_id at the same length and order.
                                    for (DataSnapshot departmentSnapshot : dataSnapshot.getChildren()) {
                                        String dep_name = departmentSnapshot.getValue().toString();
                                        String dep_id = departmentSnapshot.getKey();
                                        //Add to arraylist
                                        departments.add(dep_name);
                                        departments_id.add(dep_id);


                                    }
                                    ((ArrayAdapter<?>) department.getAdapter()).notifyDataSetChanged();
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {
                                }
                            });
                            // As with programmes, the adapter shares the live departments list, so
                            // the inner read's additions appear after its notifyDataSetChanged.
                            ArrayAdapter<String> departmentAdapter = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_dropdown_item, departments);
                            departmentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            department.setAdapter(departmentAdapter);
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                        }
                    });

                    // Faculty repeats the same pattern: the current faculty id and its name at
                    // index 0, then every faculty from the faculties node.
                    faculties_id.add(dataSnapshot.child("faculty").getValue().toString());
                    mDatabase.child("faculties").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            String fName = String.valueOf(dataSnapshot.child(faculties_id.get(0)).getValue());
                            faculties.add(fName);

                            mDatabase.child("faculties").addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    // Keys go into faculties_id and values into faculties at the
                                    // same index, which is the pairing the update button relies
                                    // on.
                                    for (DataSnapshot facultySnapshot : dataSnapshot.getChildren()) {
                                        String fac_name = facultySnapshot.getValue().toString();
                                        String fac_id = facultySnapshot.getKey();
                                        //Add to arraylist
                                        faculties.add(fac_name);
                                        faculties_id.add(fac_id);

                                    }
                                    ((ArrayAdapter<?>) faculty.getAdapter()).notifyDataSetChanged();
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {
                                }
                            });
                            ArrayAdapter<String> facultyAdapter = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_dropdown_item, faculties);
                            facultyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            faculty.setAdapter(facultyAdapter);
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                        }
                    });
                    /*Set visibility of update prof button*/
                    mDatabase.child("current_acyear").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // Editing is allowed only for the current academic year: a record with
                            // acyear "2" against a current_acyear of "3" hides the button, while
                            // equal values show it.
                            if (!dataSnapshot.getValue().toString().equals(acyear)){
                                updateBtn.setVisibility(View.GONE);
                            }else {
                                updateBtn.setVisibility(View.VISIBLE);
                            }

                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });


                }


            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // Selection changes do nothing here; the chosen position is read only when the update
        // button is clicked.
        programme.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                String full_name = fullname.getText().toString().trim();
                // Only a name that is empty after trimming is rejected: "   " trims to length 0
                // and shows a message instead of writing.
                if (full_name.length() < 1 ){
                    func.displayMsg(view, "Invalid input length");
                }else {
                    // Spinner positions map to the id lists by index because names and ids were
                    // appended in pairs. If nothing is changed, position 0 writes back the
                    // student's existing id.
                    String prog = programmes_id.get(programme.getSelectedItemPosition());
                    String fac = faculties_id.get(faculty.getSelectedItemPosition());
                    String dep = departments_id.get(department.getSelectedItemPosition());

                    /*update info to database*/
                    Map<String, Object> childUpdates = new HashMap<>();
                    // updateChildren writes only these four keys, so other children of std/<uid>,
                    // such as acyear, stay as they are.
                    childUpdates.put("programme", prog);
                    childUpdates.put("department", dep);
                    childUpdates.put("faculty", fac);
                    childUpdates.put("fullname", full_name);

                    // The activity closes only from the success callback, after the write has been
                    // accepted.
                    mDatabase.child("std").child(uid).updateChildren(childUpdates).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            func.success(getApplicationContext(), "Profile Updated");
                            finish();
                        }
                    });

                }

            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the live record listener needs removing; the single-value reads detach themselves
        // after firing once.
        mDatabase.child("std").child(uid).removeEventListener(stdListener);
    }
}
