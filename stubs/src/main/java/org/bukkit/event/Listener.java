// Stand-in for the Bukkit API, not part of Freeze (see README).
package org.bukkit.event;

public interface Listener {
}
