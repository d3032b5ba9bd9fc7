package com.jalnetor.Chroma_Star;

/**
 * Names the eight states a star can be in.
 */
enum StarState
{
    DEAD,
    DYING,
    D_WARNING,
    SPINNABLE,
    NORMAL,
    N_WARNING,
    NOVA,
    EXPLODED
}
