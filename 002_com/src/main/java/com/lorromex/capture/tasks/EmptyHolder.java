package com.lorromex.capture.tasks;

/**
 * Class with no members.
 */
class EmptyHolder
{
  
}
