import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

// Stand-in for MongoDB: mongo-java-server, in memory, on 127.0.0.1:27017.
public class MongoStub {

	public static void main(String[] args) throws InterruptedException {
		new MongoServer(new MemoryBackend()).bind("127.0.0.1", 27017);
		Thread.currentThread().join();
	}
}
