package com.lorromex.common;

//Prints callbacks to standard output instead of invoking them
public class ConsoleCallbackCaller implements JsFunctionCaller {

	public Object call(String fn, String... args) 
	{
		//Simple string format: CALLBACK\tfn-name\targ1\targ2
		StringBuffer sb = new StringBuffer();
		sb.append("CALLBACK");
		sb.append("\t");
		sb.append(fn);
		if (args.length > 0)
		{
			for (String arg : args)
			{
				sb.append("\t");
				sb.append(arg);
			}
		}
		// e.g. call("done", "a", "b") prints "CALLBACK\tdone\ta\tb". A null argument prints as
		// "null", and the result is always null.
		System.out.println(sb.toString());
		return null;
	}
	

}
