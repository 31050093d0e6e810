package com.torlaren.minhang.Tool.util.time;

/**
 * Defines no members. The time constants are private to TimeFormatter.
 */
class TimeConstants {
}
