package com.teltario.socialnetwork.model;

parcelable SocialNetworkLocation;
