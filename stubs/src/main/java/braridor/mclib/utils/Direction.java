// Stand-in for McLib direction enum
package braridor.mclib.utils;

public enum Direction {
    TOP
}
