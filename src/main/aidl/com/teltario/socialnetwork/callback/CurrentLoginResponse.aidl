package com.teltario.socialnetwork.callback;

parcelable CurrentLoginResponse;
