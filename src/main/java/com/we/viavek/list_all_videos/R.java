package com.we.viavek.list_all_videos;

public final class R {
    private R() {
    }
}
