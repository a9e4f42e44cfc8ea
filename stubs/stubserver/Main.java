// Stand-in server (stand-in for the app's remote web services): starts it on its own, for a
// person or the start command. Stops with the process (Ctrl-C).
package stubserver;

public final class Main {

    private Main() {
    }

    public static void main(String[] args) throws InterruptedException {
        if (!StubServer.start())
            throw new IllegalStateException("Port " + StubServer.port() + " is already in use");
        System.out.println("Stand-in server at " + StubServer.baseUrl());
        Thread.currentThread().join();
    }
}
