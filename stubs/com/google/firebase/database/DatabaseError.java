/* Stand-in for firebase-database's DatabaseError: the stand-in never cancels a listener (see FirebaseDatabase). */
package com.google.firebase.database;

public class DatabaseError {
}
