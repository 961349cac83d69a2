// Stand-in of the Bukkit API, only what Market calls.
package org.bukkit.event;

import java.lang.annotation.*;

/**
 * has no priority or ignoreCancelled elements, unlike Bukkit's annotation, which has both
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventHandler {
}
