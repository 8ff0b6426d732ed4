package com.evrevo.tempzter.photoeditor;

/**
 * Kind of overlay view the editor reports to its listener.
 */
public enum ViewType {
    TEXT
}
