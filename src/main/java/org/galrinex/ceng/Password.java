/*
 * Password change for the signed-in student. It binds the form with ButterKnife and points at
 * std/<uid>/pd from the session. On submit it first checks the fields locally, then reads the
 * stored hash once, and writes the new hash only when the SHA-256 of the old password matches it.
 * Success shows a Toast and closes the screen; each refusal shows a Snackbar and leaves the screen
 * open.
 */
package org.galrinex.ceng;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class Password extends Activity {

    @BindView(R.id.password)
    EditText old_password;
    @BindView(R.id.new_password)
    EditText new_password;
    @BindView(R.id.confirm_new_password)
    EditText confirm_new_password;
    @BindView(R.id.llTop)
    View llTop;
    @BindView(R.id.llBottom)
    View llBottom;
    @BindView(R.id.llLogo)
    View llLogo;

    private DatabaseReference mDatabase;
    AppConfig func = new AppConfig();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        // Binding must follow setContentView because the annotated fields are looked up in the
        // inflated layout; this call also wires update_password to btnSubmit.
        ButterKnife.bind(this);
        func.setStatusBarColor(this);

        String uid = new SessionManager(getApplicationContext()).getUid();
        // Only std is consulted, so this screen changes student records only.
        mDatabase = FirebaseDatabase.getInstance().getReference().child("std").child(uid).child("pd");
    }

    @OnClick(R.id.btnSubmit)
    void update_password(final View v) {
        final String old = old_password.getText().toString().trim();
        final String pd = new_password.getText().toString().trim();
        String confirm = confirm_new_password.getText().toString().trim();

        // The checks run in order: any empty field first, then new and confirm differing. For
        // example "new1" against "new2" gives the mismatch message without a database read.
        if (old.length() < 1 || pd.length() < 1 || confirm.length() < 1) {
            func.displayMsg(v, "Invalid input length");
        } else if (!pd.equals(confirm)) {
            func.displayMsg(v, "Password don't match");
        } else {
            mDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // The old password is checked against the stored hash, so a wrong one leaves
                    // pd unchanged; a missing pd reads as null and never matches.
                    if (!func.hash(old).equals(dataSnapshot.getValue())) {
                        func.displayMsg(v, "Invalid password");
                        return;
                    }
                    // Only the hash is stored, and finish() waits for the write to succeed.
                    mDatabase.setValue(func.hash(pd)).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            func.success(getApplicationContext(), "Password Updated");
                            finish();
                        }
                    });
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    func.displayMsg(v, "Process failed..");
                }
            });
        }
    }
}
