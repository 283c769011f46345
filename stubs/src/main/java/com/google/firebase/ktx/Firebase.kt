// Stand-in for the Firebase Kotlin entry point object.
package com.google.firebase.ktx

object Firebase
