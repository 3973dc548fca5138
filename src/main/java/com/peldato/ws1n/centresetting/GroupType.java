/*
 * Two kinds of header row: a plain switch or an expandable group.
 */
package com.peldato.ws1n.centresetting;

public enum GroupType {
    Switch,
    Expandable
}
