/*
 * Student home that shows the student's topic, its approval state and the coordinator's comment,
 * and lets the student submit a new topic or preview the submitted document. A persistent listener
 * on std/<uid> keeps these fields and the cached url current, so a submission written here shows
 * up as Pending without a reload. Submit merges the topic fields into the same node, and preview
 * hands the cached url to ProjectPreview. The listener is registered in onCreate and removed in
 * onDestroy.
 */
package org.galrinex.ceng;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MainActivity extends AppCompatActivity {
    /*project_status: "0" rejected, "1" approved, "2" pending*/
    private static final String[] STATUS = {"Rejected", "Approved", "Pending"};
    private TextView project, status, comment;
    private EditText topic, project_url;
    /**
     * Cached copy of the stored project_url; it stays empty until the first snapshot arrives, and
     * preview sends whatever it holds at that moment.
     */
    private String url = "";
    private DatabaseReference mDatabase;
    private ValueEventListener listener;
    private SessionManager sessionManager;
    AppConfig func = new AppConfig();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = new SessionManager(getApplicationContext());
        // Without a student session the screen goes to Login before any layout, database reference
        // or listener exists, which is why onDestroy checks listener for null.
        if (!sessionManager.isLoggedIn()) {
            startActivity(new Intent(MainActivity.this, Login.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        func.setStatusBarColor(this);

        // Needs a uid from the session; every read and write on this screen stays under this one
        // student node.
        mDatabase = FirebaseDatabase.getInstance().getReference().child("std").child(sessionManager.getUid());

        project = (TextView) findViewById(R.id.project);
        status = (TextView) findViewById(R.id.status);
        comment = (TextView) findViewById(R.id.comment);
        topic = (EditText) findViewById(R.id.topic);
        project_url = (EditText) findViewById(R.id.project_url);

        listener = mDatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A missing project or project_status node makes getValue() null, so toString()
                // throws; the catch leaves all four fields as they were, url included.
                try {
                    String title = dataSnapshot.child("project").getValue().toString();
                    // The project value "-" marks a student with no topic, so the status line is
                    // blanked instead of indexing STATUS.
                    project.setText(title.equals("-") ? "No topic yet" : title);
                    // The stored digit indexes STATUS: "0" gives "Rejected", "1" "Approved" and
                    // "2" "Pending".
                    status.setText(title.equals("-") ? "" : STATUS[Integer.parseInt(dataSnapshot.child("project_status").getValue().toString())]);
                    comment.setText(String.valueOf(dataSnapshot.child("comment").getValue()));
                    url = String.valueOf(dataSnapshot.child("project_url").getValue());
                } catch (Exception e) {
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = topic.getText().toString().trim();
                if (title.length() < 1) {
                    func.displayMsg(v, "Invalid input length");
                    return;
                }
                // updateChildren writes only these four keys, so fullname, pd, comment and the
                // rest of the record stay as they are; the status goes back to "2" so the
                // coordinator judges the new topic.
                Map<String, Object> projectDetails = new HashMap<>();
                projectDetails.put("project", title);
                projectDetails.put("project_url", project_url.getText().toString().trim());
                projectDetails.put("project_status", "2");
                // The date comes from the device clock in the default locale, as year, month and
                // day joined by dashes.
                projectDetails.put("project_date", new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()));

                // Only success is reported; the listener above refreshes the screen from the write
                // itself.
                mDatabase.updateChildren(projectDetails).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        func.success(getApplicationContext(), "Project Submitted");
                    }
                });
            }
        });

        findViewById(R.id.preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mProjectPreview = new Intent(getApplicationContext(), ProjectPreview.class);
                mProjectPreview.putExtra("project_url", url);
                startActivity(mProjectPreview);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_profile) {
            startActivity(new Intent(MainActivity.this, Profile.class));
        } else if (id == R.id.action_password) {
            startActivity(new Intent(MainActivity.this, Password.class));
        } else if (id == R.id.action_logout) {
            // Both session steps run before Login starts, and this screen finishes so Back cannot
            // return to it.
            sessionManager.setLogin(false);
            sessionManager.logout();
            startActivity(new Intent(MainActivity.this, Login.class));
            finish();
        }

        // Every item falls through to the superclass, handled ones included, so its return value
        // is what the framework receives.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the persistent listener stops callbacks into the views of a destroyed activity;
        // the null check covers the early return in onCreate.
        if (listener != null) mDatabase.removeEventListener(listener);
    }
}
