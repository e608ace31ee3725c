package com.android.tataufo.model;

public class EventInfo {
}
