package com.lorromex.common;

/**
 * Has no fields or methods; the class body is empty.
 */
class Placeholder
{
}
