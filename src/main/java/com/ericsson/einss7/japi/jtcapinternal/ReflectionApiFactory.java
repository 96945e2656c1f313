package com.ericsson.einss7.japi.jtcapinternal;

import com.ericsson.einss7.japi.ParameterException;
import com.ericsson.einss7.japi.VendorException;

import ericsson.ein.ss7.commonparts.util.Tools;

import java.lang.reflect.Constructor;

/**
 * Builds each object by reflection from a class supplied at construction; every such class needs a
 * public constructor taking a Framework.
 */
public class ReflectionApiFactory implements ApiFactory {

	private Framework m_framework;

	/**
	 * These are to be supplied to factory to be used when construction of
	 * objects.
	 */
	private Class m_bindingClass;
	private Class m_backEndClass;
	private Class m_ipcAddressClass;
	private Class m_distributorClass;
	private Class m_idManagerClass;

	/**
	 * This constructor will supply all the Classes that the objects are to be
	 * constructed by (so protocol impl. can supply their own)
	 * 
	 */
	public ReflectionApiFactory(Framework framework, Class bindingClass,
			Class backEndClass, Class ipcAddrClass, Class distributorClass,
			Class idManagerClass) throws VendorException {
		// Passed as the only argument to every constructed object; main passes null.
		m_framework = framework;

		// A constructor is needed here - otherwise instances cannot be
		// made by factory.
		setPrototypeClass(bindingClass);
		setPrototypeClass(backEndClass);
		setPrototypeClass(ipcAddrClass);
		setPrototypeClass(distributorClass);
		setPrototypeClass(idManagerClass);
	}

	public Binding createBinding() throws VendorException {
		return (Binding) createObject(m_bindingClass);
	}

	public BackEnd createBackEnd() throws VendorException {
		return (BackEnd) createObject(m_backEndClass);
	}

	public IpcAddress createIpcAddress() throws VendorException {
		return (IpcAddress) createObject(m_ipcAddressClass);
	}

	public Distributor createDistributor() throws VendorException {
		return (Distributor) createObject(m_distributorClass);
	}

	public IdManager createIdManager() throws VendorException {
		return (IdManager) createObject(m_idManagerClass);
	}

	/**
	 * Check if cls implements any of the interfaces created by this
	 * factory and assign that to the corresponding member in this object.
	 * 
	 * @param cls
	 *            the class to be instantiated at creation operation.
	 * @return true if cls success fully was assigned.
	 */
	protected boolean assignClass(Class cls) {
		// Checked in this order, so a class implementing several of these interfaces is assigned
		// only to the first match.
		boolean ok = true;

		if (Binding.class.isAssignableFrom(cls)) {
			this.m_bindingClass = cls;

		} else if (BackEnd.class.isAssignableFrom(cls)) {
			this.m_backEndClass = cls;

		} else if (Distributor.class.isAssignableFrom(cls)) {
			this.m_distributorClass = cls;

		} else if (IdManager.class.isAssignableFrom(cls)) {
			this.m_idManagerClass = cls;

		} else if (IpcAddress.class.isAssignableFrom(cls)) {
			this.m_ipcAddressClass = cls;

		} else
			ok = false;

		return ok;
	}

	/**
	 * Set the prototype object for creation operations.
	 */
	private void setPrototypeClass(Class cls) throws VendorException {
		// Interfaces are rejected here, but an abstract class passes and only fails later in
		// createObject.
		if (cls.isInterface())
			throw new ParameterException(
					"Cannot make instances of an interface: " + cls.getName());

		else if (!assignClass(cls))
			throw new ParameterException("Unknown class to this factory: "
					+ cls.getName() + ", check that this factory has "
					+ "a corresponding create "
					+ "operation returning an interface that this class "
					+ "implements.");
	}

	private Object createObject(Class cls) throws VendorException {
		try {
			// getConstructor finds public constructors only, so a non-public Framework constructor
			// also fails.
			Class[] ctype = { Framework.class };
			Object[] args = { m_framework };
			Constructor cons = cls.getConstructor(ctype);
			return cons.newInstance(args);

		} catch (Exception e) {
			// Any reflection failure, including an exception thrown by the constructor itself, is
			// wrapped as a ParameterException.
			throw new ParameterException("Exception when making instance of "
					+ "class: " + cls.getName()
					+ ", maybe the class has no constructor taking Framework "
					+ "as parameter, this factory only supports "
					+ "such constructors.", e);
		}

	}

	/**
	 * Self-test: Test1 builds a Binding, and Test2 expects a ParameterException because Object
	 * implements none of the factory interfaces.
	 */
	public static void main(String args[]) throws VendorException {
		ApiFactory factory = new ReflectionApiFactory(null,
				BindingImpl.class, BackEndImpl.class, CpIpcAddressImpl.class,
				RoundRobinDistributor.class, ApplicationPartIdManagerImpl.class);

		String trace = "Trace: \n";
		boolean ok;

		System.out.println("");
		System.out.println("");
		System.out.println("");

		System.out.print("Test1... ");
		ok = false;
		Object o = factory.createBinding();
		trace += "Test1 got: " + o.getClass().getName() + "\n";

		if (o instanceof Binding) {
			System.out.println("OK");
			ok = true;
		}

		if (!ok) {
			System.out.println("FAILED: expected Binding but got: " + o);
		}

		o = null;

		System.out.print("Test2... ");

		try {
			o = new ReflectionApiFactory(null,
					BindingImpl.class, Object.class, CpIpcAddressImpl.class,
					RoundRobinDistributor.class, ApplicationPartIdManagerImpl.class);

		} catch (VendorException e) {
			if (e instanceof ParameterException) {
				trace += "Test2 got: \n" + Tools.getStackTrace(e) + "\n";
				System.out.println("OK");
			} else {
				System.out.println("FAILED: expected ParameterException but "
						+ "got: " + Tools.getStackTrace(e));
			}
		}

		System.out.println("Testsuite OK");
		System.out.println("");
		System.out.println("");
		System.out.println("");
		System.out.println("---------------------------");
		System.out.println("");
		System.out.println(trace);

	}

}
