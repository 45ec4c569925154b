/*
 * Defines page routing as a @LocalService built on a fluent card. newPostCard, build and route
 * each give a card for a path. Each with or put call records one item and returns a card, so calls
 * chain. navigate, or any of its aliases, starts the page. getCurrentActivity may be null, so a
 * caller that needs an Activity must handle that case.
 */
package com.evtedor.app.contract;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.ee.bear.binder.annotation.LocalService;

/**
 * Opens the app's pages by route path ("/main/activity", ...). newPostCard returns a card that
 * collects extras, flags and transitions; nothing starts until navigate.
 */
@LocalService
public interface RouteService {

    PostCard newPostCard(String path);

    @Nullable
    Activity getCurrentActivity();

    default PostCard build(String path) {
        // build and route pass the path unchanged, so all three entry names behave alike.
        return newPostCard(path);
    }

    default PostCard route(String path) {
        return newPostCard(path);
    }

    interface PostCard {
        /**
         * May be null, so callers must not assume every card carries a path.
         */
        @Nullable
        String getPath();

        void navigate();

        PostCard withFlags(int flags);

        PostCard withRequestCode(int requestCode);

        PostCard withStringExtra(@Nullable String key, @Nullable String value);

        PostCard withBooleanExtra(@Nullable String key, boolean value);

        PostCard withIntExtra(@Nullable String key, int value);

        PostCard withLongExtra(@Nullable String key, long value);

        PostCard withParcelableExtra(@Nullable String key, @Nullable Parcelable value);

        PostCard withExtras(@NonNull Bundle extras);

        PostCard withEnterExitAnim(int enterAnim, int exitAnim);

        PostCard withoutAnimation();

        PostCard withFinishCurrent();

        PostCard withUri(Uri uri);

        // The same builder steps under the other names that callers use.

        default PostCard withString(@Nullable String key, @Nullable String value) {
            // Each alias returns whatever its target returns, so chaining through an alias behaves
            // exactly like chaining through the original method.
            return withStringExtra(key, value);
        }

        default PostCard putString(@Nullable String key, @Nullable String value) {
            return withStringExtra(key, value);
        }

        default PostCard withInt(@Nullable String key, int value) {
            return withIntExtra(key, value);
        }

        default PostCard putInt(@Nullable String key, int value) {
            return withIntExtra(key, value);
        }

        default PostCard withBoolean(@Nullable String key, boolean value) {
            return withBooleanExtra(key, value);
        }

        default PostCard putBoolean(@Nullable String key, boolean value) {
            return withBooleanExtra(key, value);
        }

        /**
         * The putExtra overloads are picked by the value's static type at compile time:
         * putExtra(k, 5) uses the int one and putExtra(k, 5L) the long one. A bare null literal
         * matches both the String and the Parcelable overload, which is ambiguous, so it needs a
         * cast.
         */
        default PostCard putExtra(@Nullable String key, @Nullable String value) {
            return withStringExtra(key, value);
        }

        default PostCard putExtra(@Nullable String key, boolean value) {
            return withBooleanExtra(key, value);
        }

        default PostCard putExtra(@Nullable String key, int value) {
            return withIntExtra(key, value);
        }

        default PostCard putExtra(@Nullable String key, long value) {
            return withLongExtra(key, value);
        }

        default PostCard putExtra(@Nullable String key, @Nullable Parcelable value) {
            return withParcelableExtra(key, value);
        }

        default PostCard withParcelable(@Nullable String key, @Nullable Parcelable value) {
            return withParcelableExtra(key, value);
        }

        /**
         * An extra of any of the kinds a card carries, by the value's type.
         */
        default PostCard withParam(@Nullable String key, @Nullable Object value) {
            // Chooses at run time by instanceof, in the order Integer, Long, Boolean, Parcelable,
            // and anything else becomes text. For example, a Short 3 becomes withStringExtra(key,
            // "3"), a Double 2.5 becomes "2.5", and null becomes withStringExtra(key, null).
            if (value instanceof Integer) {
                // The cast unboxes without risk, because instanceof is false for null.
                return withIntExtra(key, (Integer) value);
            } else if (value instanceof Long) {
                return withLongExtra(key, (Long) value);
            } else if (value instanceof Boolean) {
                return withBooleanExtra(key, (Boolean) value);
            } else if (value instanceof Parcelable) {
                return withParcelableExtra(key, (Parcelable) value);
            }
            // A String passes through String.valueOf unchanged, and null stays null instead of
            // turning into the text "null".
            return withStringExtra(key, value == null ? null : String.valueOf(value));
        }

        default PostCard a(@NonNull Bundle extras) {
            // a(Bundle) forwards to withExtras and keeps its @NonNull requirement on extras.
            return withExtras(extras);
        }

        default PostCard addFlags(int flags) {
            return withFlags(flags);
        }

        default PostCard withData(Uri uri) {
            return withUri(uri);
        }

        default PostCard withTransition(int enterAnim, int exitAnim) {
            return withEnterExitAnim(enterAnim, exitAnim);
        }

        default PostCard withDefaultOptions() {
            // Records nothing and returns the same card, as build() below does.
            return this;
        }

        default PostCard build() {
            return this;
        }

        default void navigation() {
            // navigation, open, start and a() all end in navigate, so changing navigate changes
            // how every one of them starts a page.
            navigate();
        }

        default void open() {
            navigate();
        }

        default void start() {
            navigate();
        }

        default void a() {
            navigate();
        }
    }
}
