package com.ixvodex.autoupdate;

import java.util.ArrayList;

public class ScreenStack
{
	  private ArrayList<Integer> m_array = new ArrayList<Integer>(3);

	  public ScreenStack()
	  {
		  m_array.clear();
	  }
	  
	  public void push(int a)
	  {
	    m_array.add(a);
	  }

	  /**
	   * Returns -2 when empty, so callers can tell an empty stack apart. Pushing -2 would make it
	   * indistinguishable from that case.
	   */
	  public int pop()
	  {
	    // return -2 if there is nothing left in the stack,
	    // this id isn't even in one of the array id's
		if(m_array.isEmpty() == true)
		  return -2;
		  
	    // return the value on the top of the stack, and remove it from the
	    // stack list
	    return (m_array.remove(m_array.size()-1)).intValue();
	  }
	}
