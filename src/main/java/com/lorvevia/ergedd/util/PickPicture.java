/*
 * Activity-result contract that opens the system picker for any image and returns the chosen
 * item's Uri.
 */
package com.lorvevia.ergedd.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class PickPicture extends ActivityResultContract<String, Uri> {

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, String input) {
        // The input string is not used.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        return intent;
    }

    @Override
    public Uri parseResult(int resultCode, @Nullable Intent intent) {
        // A cancelled pick or a missing result intent gives null.
        if (intent == null || resultCode != Activity.RESULT_OK) return null;
        return intent.getData();
    }
}
