/*
 * Registers a new student account. The screen sizes and animates its panels, then fills three
 * spinners from the "programmes", "departments" and "faculties" database nodes. On the register
 * tap it validates the text fields, checks that nothing is stored under std/<username>, and writes
 * a new record tagged with the value of "current_acyear". Each spinner list starts with a
 * placeholder at index 0, and a parallel id list holds only database keys, so spinner position p
 * maps to id index p - 1. A successful write marks the session logged in and opens MainActivity,
 * while the fab leads to Login instead.
 */
package org.galrinex.ceng;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.tasks.OnFailureListener;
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

import org.galrinex.ceng.utils.AppUtils;

public class Signup extends Activity {

    private Spinner programme, department, faculty;
    private EditText fullname, username, password, confirm_password;
    private CardView registerBtn;

    private DatabaseReference mDatabase;
    private String uid;
    private SessionManager sessionManager;

    /**
     * Set to this activity in onCreate before setupViews uses it as the context for the screen
     * size and the animations.
     */
    private Activity activity;

    /**
     * Helper used here for the status bar colour, for user messages through displayMsg and for
     * hashing the password before it is stored.
     */
    AppConfig func = new AppConfig();

    /**
     * Display lists carry a placeholder at index 0 while the _id lists hold only keys, so
     * programmes.get(3) pairs with programmes_id.get(2); both are appended in the same loop, which
     * keeps them aligned.
     */
    List<String> programmes = new ArrayList<>(); List<String> programmes_id = new ArrayList<>();
    List<String> departments = new ArrayList<>(); List<String> departments_id = new ArrayList<>();
    List<String> faculties = new ArrayList<>(); List<String> faculties_id = new ArrayList<>();

    /**
     * Called from the generated binding when fab is tapped; finish() drops Signup from the back
     * stack, so Back from Login does not return here.
     */
    @OnClick(R.id.fab)
    void openLogin(){
        startActivity(new Intent(this, Login.class));
        finish();
    }

    /**
     * Filled by ButterKnife.bind in onCreate; setupViews reads these three, so it must run after
     * the bind.
     */
    @BindView(R.id.llTop)
    View llTop;
    @BindView(R.id.llBottom)
    View llBottom;
    @BindView(R.id.llLogo)
    View llLogo;


    /**
     * Sizes the top panel to 40% of the second value from AppUtils.getScreenSize, using integer
     * arithmetic: 1920 gives (1920*40)/100 = 768 pixels. It then plays the scale animation on the
     * logo and the translate animation on the bottom panel.
     */
    void setupViews(){
        int[] ds = AppUtils.getScreenSize(activity);

        int h1 = (ds[1]*40)/100;
        // The cast assumes llTop's parent is a LinearLayout; the edited params are set back so
        // that the new height is laid out.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams ) llTop.getLayoutParams();
        params.height = h1;
        llTop.setLayoutParams(params);

        /** Initialize Animation for Page transition */

        Animation zoomIn = AnimationUtils.loadAnimation(activity,R.anim.login_scale_anim);
        llLogo.setAnimation(zoomIn);
        llLogo.startAnimation(zoomIn);

        Animation fadeIn = AnimationUtils.loadAnimation(activity,R.anim.login_translate_anim);
        llBottom.setAnimation(fadeIn);
        llBottom.startAnimation(fadeIn);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        // The bind must come before setupViews, which dereferences llTop, llBottom and llLogo.
        ButterKnife.bind(this);

        func.setStatusBarColor(this);

        /**
         * Initialize Activity
         * */

        activity = Signup.this;

        /**
         * Initialize Firebase
         * */

        mDatabase = FirebaseDatabase.getInstance().getReference();

        // Used only after a successful write, to store the login flag and the username.
        sessionManager = new SessionManager(getApplicationContext());

        /**
         * Initialize Views
         * */

        setupViews();

        // These views are looked up by hand, not bound, and must be in place before the database
        // callbacks and the click listener below use them.
        programme = findViewById(R.id.programme);
        department = findViewById(R.id.department);
        faculty = findViewById(R.id.faculty);

        fullname = findViewById(R.id.fullname);
        username = findViewById(R.id.username);
        password = findViewById(R.id.password);
        confirm_password = findViewById(R.id.confirmPassword);
        registerBtn = findViewById(R.id.register);

        /**
         * Get Programmes, Departments, Faculties
         * */

        programmes.add("- Select Programme -");
        // Placeholders are added before any read starts, so they stay at index 0 and the database
        // entries follow them.
        departments.add("- Select Department -");
        faculties.add("- Select Faculty -");

        // Each of the three lookups has the same shape. An outer one-time read creates the
        // spinner's adapter over the shared list and starts an inner one-time read of the same
        // node. The inner callback appends each child's value and key to the paired lists and
        // notifies the adapter. Firebase posts callbacks to the main thread, so the inner one runs
        // after this one has set the adapter.
        mDatabase.child("programmes").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                mDatabase.child("programmes").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for (DataSnapshot ds : dataSnapshot.getChildren()) {

                            programmes.add(ds.getValue().toString());
                            programmes_id.add(ds.getKey());

                        }
                        ((ArrayAdapter<?>) programme.getAdapter()).notifyDataSetChanged();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

                // The adapter wraps the list object itself, so entries added later appear after
                // notifyDataSetChanged; until then only the placeholder is shown.
                ArrayAdapter<String> dataAdapter =
                        new ArrayAdapter<String>(
                                getBaseContext(), android.R.layout.simple_spinner_dropdown_item,
                                programmes);

                dataAdapter
                        .setDropDownViewResource(
                                android.R.layout.simple_spinner_dropdown_item
                        );

                programme.setAdapter(dataAdapter);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // Same two-stage read as for programmes, filling departments and departments_id.
        mDatabase.child("departments").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                mDatabase.child("departments").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for(DataSnapshot ds : dataSnapshot.getChildren()) {

                            departments.add(ds.getValue().toString());
                            departments_id.add(ds.getKey());

                        }
                        ((ArrayAdapter<?>) department.getAdapter()).notifyDataSetChanged();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

                ArrayAdapter<String> dataAdapter =
                        new ArrayAdapter<String>(
                                getBaseContext(), android.R.layout.simple_spinner_dropdown_item,
                                departments);

                dataAdapter
                        .setDropDownViewResource(
                                android.R.layout.simple_spinner_dropdown_item
                        );

                department.setAdapter(dataAdapter);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // Same pattern again for faculties and faculties_id.
        mDatabase.child("faculties").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                mDatabase.child("faculties").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for(DataSnapshot ds : dataSnapshot.getChildren()) {

                            faculties.add(ds.getValue().toString());
                            faculties_id.add(ds.getKey());

                        }
                        ((ArrayAdapter<?>) faculty.getAdapter()).notifyDataSetChanged();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

                ArrayAdapter<String> dataAdapter =
                        new ArrayAdapter<String>(
                                getBaseContext(), android.R.layout.simple_spinner_dropdown_item,
                                faculties);

                dataAdapter
                        .setDropDownViewResource(
                                android.R.layout.simple_spinner_dropdown_item
                        );

                faculty.setAdapter(dataAdapter);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        /**
         * Button Listeners
         * */

        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // All four fields are trimmed, so input made only of spaces counts as empty, and
                // outer spaces in the password are dropped before the comparison and the hash.
                final String name = fullname.getText().toString().trim();
                final String uid = username.getText().toString().trim();
                final String pd = password.getText().toString().trim();
                final String confirm = confirm_password.getText().toString().trim();

                // Every field needs at least one character. The username must not contain '.',
                // '#', '$', '[' or ']', which the Realtime Database forbids in keys, because it
                // becomes the child key under std.
                if(name.length() >=1 && uid.length() >= 1 && pd.length() >= 1 && confirm.length() >= 1 && !uid.matches(".*[.#$\\[\\]].*"))
                {
                    if(pd.equals(confirm)) {
                        mDatabase.child("std").child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                try {
                                    // With no record, or no fullname child, getValue() returns
                                    // null and toString() throws; that exception is what sends
                                    // control into the catch block that registers the user.
                                    String p = dataSnapshot.child("fullname").getValue().toString();
                                    // A non-empty stored fullname means the username is taken, so
                                    // the message is shown and nothing is written.
                                    if(p.length() > 0)
                                        func.displayMsg(v,"User already exists");
                                } catch (Exception e) {
                                    // No existing record: register the new user
                                    final int prog = programme.getSelectedItemPosition();
                                    final int dep = department.getSelectedItemPosition();
                                    final int fac = faculty.getSelectedItemPosition();

                                    // Position 0 is each spinner's placeholder, so all three need
                                    // a real choice. For example, a department left at position 0
                                    // shows "Invalid selection" without reading current_acyear.
                                    if(prog != 0 && dep != 0 && fac != 0) {
                                        mDatabase.child("current_acyear").addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(DataSnapshot dataSnapshot) {
                                                try {
                                                    // If current_acyear is missing this throws, and the
                                                    // catch below shows "Process failed.." without
                                                    // writing.
                                                    String acyear = dataSnapshot.getValue().toString();
                                                    // Subtracting 1 skips the placeholder, so position 2
                                                    // picks programmes_id.get(1), the key of the second
                                                    // loaded programme.
                                                    String programmeId = programmes_id.get(prog - 1);
                                                    String departmentId = departments_id.get(dep - 1);
                                                    String facultyId = faculties_id.get(fac - 1);

                                                    Map<String, Object> userDetails = new HashMap<String, Object>();

                                                    userDetails.put("fullname", name);
                                                    // The password is stored as the result of func.hash,
                                                    // not as the typed text.
                                                    userDetails.put("pd", func.hash(pd));
                                                    userDetails.put("department", departmentId);
                                                    userDetails.put("programme", programmeId);
                                                    userDetails.put("faculty", facultyId);
                                                    // Initial project values: the title is "-", which is
                                                    // one character and so counts as no title on the
                                                    // topics screen, and the status is "2".
                                                    userDetails.put("project", "-");
                                                    userDetails.put("project_url", "");
                                                    userDetails.put("project_status", "2");
                                                    userDetails.put("project_date", "");
                                                    userDetails.put("acyear", acyear);
                                                    userDetails.put("token", "");
                                                    userDetails.put("comment", "");

                                                    // setValue replaces whatever is at std/<username>
                                                    // with this map; the session changes only after the
                                                    // write succeeds.
                                                    mDatabase.child("std").child(uid).setValue(userDetails).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                        @Override
                                                        public void onSuccess(Void aVoid) {
                                                            // The login flag and username are stored before
                                                            // MainActivity starts, and finish() removes Signup
                                                            // from the back stack.
                                                            sessionManager.setLogin(true);
                                                            sessionManager.setUid(uid);

                                                            startActivity(new Intent(getApplicationContext(), MainActivity.class));
                                                            finish();
                                                        }
                                                    }).addOnFailureListener(new OnFailureListener() {
                                                        @Override
                                                        public void onFailure(Exception e) {
                                                            func.displayMsg(v,"Process failed..");
                                                        }
                                                    });
                                                } catch (Exception ex) {
                                                    func.displayMsg(v,"Process failed..");
                                                }
                                            }

                                            @Override
                                            public void onCancelled(DatabaseError databaseError) {

                                            }
                                        });
                                    } else
                                        func.displayMsg(v,"Invalid selection");
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                    } else
                        func.displayMsg(v,"Password don't match");
                } else
                    func.displayMsg(v,"Invalid input length");
            }
        });

    }
}
