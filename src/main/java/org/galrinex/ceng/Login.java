/*
 * Sign-in screen that sends a remembered session straight to its home and otherwise checks typed
 * credentials against the database. A tap on login validates the fields, then reads std/<uid> and
 * compares the SHA-256 of the typed password with its pd. On a mismatch, or when there is no such
 * student, it reads admin/<uid> the same way. A student match stores the login flag and uid in
 * SessionManager and opens MainActivity; a coordinator match stores only the admin flag and opens
 * Programmes. Every exit goes through open(), which finishes this activity.
 */
package org.galrinex.ceng;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class Login extends AppCompatActivity {
    private EditText username, password;
    private DatabaseReference mDatabase;
    private SessionManager sessionManager;
    AppConfig func = new AppConfig();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The student flag is checked first, so a session flagged both ways opens MainActivity;
        // returning before setContentView means the form is never drawn.
        sessionManager = new SessionManager(getApplicationContext());

        /*A stored session skips the form*/
        if (sessionManager.isLoggedIn()) {
            open(MainActivity.class);
            return;
        }
        if (sessionManager.isAdminLoggedIn()) {
            open(Programmes.class);
            return;
        }

        setContentView(R.layout.activity_login);
        func.setStatusBarColor(this);
        mDatabase = FirebaseDatabase.getInstance().getReference();

        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);

        findViewById(R.id.signup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(Signup.class);
            }
        });

        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final String uid = username.getText().toString().trim();
                final String pd = password.getText().toString().trim();

                // Empty fields are refused, as are names holding . # $ [ or ], which the Realtime
                // Database does not accept in a key; for example "amy.b" gets this message without
                // any query.
                if (uid.length() < 1 || pd.length() < 1 || uid.matches(".*[.#$\\[\\]].*")) {
                    func.displayMsg(v, "Invalid input length");
                    return;
                }
                /*A student first, then a coordinator*/
                mDatabase.child("std").child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // A missing std node yields a null pd, which never equals the 64-character
                        // hash, so unknown names fall through to the coordinator lookup.
                        if (func.hash(pd).equals(dataSnapshot.child("pd").getValue())) {
                            sessionManager.setLogin(true);
                            sessionManager.setUid(uid);
                            open(MainActivity.class);
                        } else mDatabase.child("admin").child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (func.hash(pd).equals(dataSnapshot.child("pd").getValue())) {
                                    // A coordinator gets only the admin flag; no uid is stored for
                                    // them.
                                    sessionManager.setAdminLogIn(true);
                                    open(Programmes.class);
                                } else
                                    func.displayMsg(v, "Invalid username or password");
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                func.displayMsg(v, "Process failed..");
                            }
                        });
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        func.displayMsg(v, "Process failed..");
                    }
                });
            }
        });
    }

    /**
     * Finishing after the start keeps Login out of the back stack, so Back from the next screen
     * does not return to the form.
     */
    private void open(Class<?> screen) {
        startActivity(new Intent(this, screen));
        finish();
    }
}
